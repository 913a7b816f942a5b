package rallemex;

import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.application.Platform;
import javafx.scene.control.ProgressBar;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleButton;

/**
 * This class will be passed by Characters Iterations of Search Keys
 */
class SugesstionFinder {

    private final String text;
    private final TextArea result;
    int Google_Search = 0;
    private final int browserType;
    private int Yahoo_Search;
    static int Single_Map = 0;
    private final String start;
    private final String end;
    private boolean isdoubleMap;
    private int progressLength;
    private final ProgressBar pb1;
    private volatile boolean stopFlag;
    private volatile boolean isStopped;
    private final TextField tfSearchPosition;
    private final TextField tfFound;
    private String searchPosition;

    /**
     * Constructor which will initialize parameters for further Google and Yahoo
     * search constructor
     *
     * @param pb1 SugesstionFinder object of Progress Bar
     * @param text Keyword, where <code>*</code> is replaced by the mapped characters
     * @param isGoogleSelected Google suggestions if true, YouTube otherwise
     */
    public SugesstionFinder(ProgressBar pb1, TextField tfSearchPosition,TextField tfFound, CharacterMap cMap,
            String text, boolean isGoogleSelected, TextArea result) {

        this.pb1 = pb1;
        this.text = text;
        this.result = result;
        this.tfSearchPosition=tfSearchPosition;
        this.tfFound=tfFound;

        if (isGoogleSelected) {
            browserType = SugesstionBrowser.Google_Sugesstion_Browser;
        } else {
            browserType = SugesstionBrowser.Youtube_Sugesstion_Browser;
        }
        start = cMap.getStartingPoint();
        end = cMap.getEndingPoint();
        int mType = cMap.getMap_Type();
        if (mType == CharacterMap.Double_Map) {
            isdoubleMap = true;
        }
    }

    /**
     * This method dumby method which can be also used to check the correctness
     * of parameters passed
     */
    void checkParams() {
        System.out.println("key " + text);
        System.out.println("BrowserType" + browserType);
        System.out.println("Is Double Mapped " + isdoubleMap);
        System.out.println("Start " + start);
        System.out.println("End  " + end);
    }

    /**
     * <pre>
     * This code can be simplified but this sholud be easy to understand
     * for coding people
     * Every thing will be done from this method
     * Combination execution logic
     * Single or Double character mapping execution logics.Browser Instant will
     * be created from this method
     * Progressbar incerment every iteration
     * Keyword Processing <code>\ * </code> with slected characters
     * </pre>
     */
    void Start() {
        // Runs on the calling thread and blocks until every letter or pair has been queried or a
        // stop is seen.
        if (!isdoubleMap) {
            singleMapExecution();
        } else {
            doubleMapExecution();
        }
        // Clears the position field and empties the bar once the run ends, whether finished or
        // stopped.
        updatePositionUI("");
        setProgressUI(0);
        isStopped = true;

    }

    private void singleMapExecution() {
        // With single-letter bounds this is the number of letters, e.g. "A" to "C" gives 2 + 1 = 3
        // steps.
        progressLength = end.compareTo(start) + 1;
        System.out.println("ProgressLength " + progressLength);
        int progressCounter = 0;
        for (char c = start.charAt(0); c <= 'Z'; c++) {
            if (stopFlag) {
                break;
            }
            // Runs only for letters with start <= c <= end; the loop itself always counts on to
            // 'Z'.
            if (0 >= start.compareTo("" + c) && (-1 < end.compareTo("" + c))) {
                execute(text, "" + c);
                progressCounter++;
                setProgressUI(progressCounter);
                updateTotalUI();
                // Pauses one second after each query, so a run of N letters takes at least N
                // seconds.
                sleep(1000);
            }

        }
    }

    private void doubleMapExecution() {

        // Each first letter is paired with all 26 letters A to Z, e.g. "A" to "C" gives 3 * 26 =
        // 78 steps.
        progressLength = (end.compareTo(start) + 1)*26;
        System.out.println("ProgressLength " + progressLength);
        int progressCounter = 0;
        for (char c = start.charAt(0); c <= 'Z'; c++) {
            if (stopFlag) {
                break;
            }
            // Only the first character of start is compared here, while end is compared as a whole
            // string.
            if (0 >= ("" + start.charAt(0)).compareTo("" + c) && (-1 < end.compareTo("" + c))) {
                if (stopFlag) {
                    break;
                }
                // The inner loop does not check stopFlag, so a stop takes effect only after all 26
                // pairs of the current letter.
                for (char cc = 'A'; cc <= 'Z'; cc++) {
                    execute(text, c + "" + cc);
                    progressCounter++;
                    setProgressUI(progressCounter);
                    updateTotalUI();
                    sleep(1000);
                }
            }

        }
    }

    void setProgressUI(final int count) {
        double up = count;
        double down = progressLength;
        // Percent of steps done, e.g. 1 of 3 gives 33.3; the bar takes 0 to 1, hence the division
        // by 100 below.
        final double percent = (up / down) * 100;
        System.out.println("Progress is  " + percent + "%");

        // Controls are changed on the JavaFX application thread, not on the thread running the
        // search.
        Platform.runLater(new Runnable() {

            @Override
            public void run() {
                pb1.setProgress(percent / 100);
            }
        });

    }

    void execute(String key, String character) {

        // Every literal * in the keyword gets the letters, e.g. "buy *" with "B" becomes "buy B".
        key = key.replaceAll("\\*", character);

        updatePositionUI(character);

        try {
            SugesstionBrowser sb = new SugesstionBrowser(Logger.getLogger("A"), browserType, key, result);
            sb.browse();
        } catch (Exception ex) {
            Logger.getLogger(SugesstionFinder.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    void stop(ToggleButton bStart) {
        stopFlag = true;
        while (isStopped) {
            sleep(1000);
        }
    }

    private void sleep(int millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException ex) {
            Logger.getLogger(SugesstionFinder.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    private void updatePositionUI(final String value) {
         Platform.runLater(new Runnable() {

            @Override
            public void run() {
                tfSearchPosition.setText(value);
            }
        });
       
    }

    private void updateTotalUI() {
        Platform.runLater(new Runnable() {

            @Override
            public void run() {
                // Counts the result lines that are not empty.
                tfFound.setText(""+result.getText().lines().filter(line -> !line.isEmpty()).count());
            }
        });
    }

}

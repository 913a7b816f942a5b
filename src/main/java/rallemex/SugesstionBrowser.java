/*
 * Fetches autocomplete suggestions for one keyword from the Google suggestion service, in web or
 * YouTube mode, and pushes them into a JavaFX text area. The constructor builds the URL and an
 * HtmlUnit client with JavaScript and CSS off. browse fetches the response and passes its text to
 * getArray, which splits the array text by hand, fills out and appends each suggestion to the text
 * area on the FX thread. Connection and IO failures are appended to the error log file and shown
 * in a dialog instead of being thrown.
 */
package rallemex;

import com.gargoylesoftware.htmlunit.BrowserVersion;
import com.gargoylesoftware.htmlunit.JavaScriptPage;
import com.gargoylesoftware.htmlunit.NicelyResynchronizingAjaxController;
import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.WebClientOptions;
import com.gargoylesoftware.htmlunit.WebRequest;
import com.gargoylesoftware.htmlunit.html.DomElement;
import com.gargoylesoftware.htmlunit.html.DomNodeList;
import com.gargoylesoftware.htmlunit.html.HtmlPage;

import java.io.File;
import java.io.IOException;
import java.net.SocketException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.application.Platform;
import javafx.scene.control.TextArea;

import javax.swing.JOptionPane;

import org.apache.commons.io.FileUtils;

public class SugesstionBrowser {

    /**
     * Target text area; when it is null, getArray still parses but stores nothing in out.
     */
    TextArea result;
    /**
     * Set by getArray; null until a usable response parses, and slots for skipped pieces stay
     * null.
     */
    String[] out;
    private final Logger log;
    private final WebClient webClient;
    private final String url;
    /**
     * Values for browserType; any value other than 0 selects the YouTube URL.
     */
    static final int Google_Sugesstion_Browser = 0;
    static final int Youtube_Sugesstion_Browser = 1;

    SugesstionBrowser(Logger log, int browserType, String key,TextArea result) throws Exception {

        if (browserType == Google_Sugesstion_Browser) {
            // key is URL-encoded, so &, # and % reach the service as text.
            url = "http://suggestqueries.google.com/complete/search?client=firefox&q=" + URLEncoder.encode(key, "UTF-8");

        } else {
            url = "http://suggestqueries.google.com/complete/search?client=youtube&ds=yt&q=" + URLEncoder.encode(key, "UTF-8");
        }
        this.log = log;
        this.result = result;
        webClient = new WebClient(BrowserVersion.FIREFOX_24);
        WebClientOptions options = webClient.getOptions();
        // The response is only read as text, so nothing needs to execute.
        options.setJavaScriptEnabled(false);
        options.setThrowExceptionOnScriptError(false);
        options.setThrowExceptionOnFailingStatusCode(false);

        options.setCssEnabled(false);
        webClient.setAjaxController(new NicelyResynchronizingAjaxController());

    }

    String[] getDataArray() {
        return out;
    }

    void browse() throws Exception {

        // The google.host property can replace scheme and host; when it is unset, $0 restores the
        // matched text and the URL is unchanged.
        WebRequest request = new WebRequest(new URL(url.replaceFirst("^https?://[^/]+", System.getProperty("google.host", "$0"))));

        try {

            // A response of another content type fails this assignment with ClassCastException.
            JavaScriptPage page = webClient.getPage(request);

            String data = page.getContent();
            getArray(data);

        } catch (SocketException e) {
            // SocketException is caught before IOException, which it extends, so connection
            // problems get the proxy message.
            String errorLogPath = new PathStore().getErrorLogPath();

            try {
                FileUtils.writeStringToFile(new File(errorLogPath), "Error in Task: Google Sugestion " + e + " at Engine<end>\n", true);
            } catch (IOException ex1) {
                Logger.getLogger(SugesstionBrowser.class.getName()).log(Level.SEVERE, null, ex1);
            }
            System.out.println("Proxy not working correctly or connection problem.exiting in page1");
            JOptionPane.showMessageDialog(null, "Connection Failed.", "Proxy Error", JOptionPane.INFORMATION_MESSAGE);

        } catch (IOException e) {

            System.out.println("io error ");
            JOptionPane.showMessageDialog(null, "Error in Task: Google Sugestion " + e, "Error", JOptionPane.INFORMATION_MESSAGE);
            String errorLogPath = new PathStore().getErrorLogPath();

            try {
                FileUtils.writeStringToFile(new File(errorLogPath), "Error in Task: Google Sugestion " + e + " at Engine<end>\n", true);
            } catch (IOException ex1) {
                Logger.getLogger(SugesstionBrowser.class.getName()).log(Level.SEVERE, null, ex1);
            }
        }
        // Reached after success or a caught IO failure.
        webClient.closeAllWindows();

    }

    // Parses the suggestion response into out, appending each suggestion to the text area.
    void getArray(String data) throws Exception {
        System.out.println(data);
        boolean isDataGood = false;
        log.info(data);
        // A response containing window.google is used only if it splits into more than three
        // pieces on ",["; any other response is accepted as is.
        if (-1 < data.indexOf("window.google")) {

            String[] parts = data.split(",\\[");
            if (parts.length > 3) {

                isDataGood = true;
            }

        } else {
            isDataGood = true;
        }

        if (isDataGood) {
            // Keeps the text before the first ]] and splits it on quote-comma. Example: ["dog
            // a",["dog and cat","dog art"]] gives pieces ["dog a, ["dog and cat and "dog art";
            // piece 0, the query, is skipped, and stripping brackets and quotes leaves dog and cat
            // and dog art.
            data = data.split("\\]\\]")[0];

            String[] pieces = data.split("\",");

            out = new String[pieces.length - 1];
            for (int counter = 1; counter < pieces.length; counter++) {

                String suggestion = pieces[counter].replaceAll("\\[", "");
                suggestion = suggestion.replaceAll("\"", "");
                suggestion = suggestion.replaceAll("\\]", "");
                // Every occurrence of 0, is removed, including inside a suggestion: top 10, list
                // becomes top 1 list.
                suggestion = suggestion.replaceAll("0,", "");
                System.out.println("sugestion " + suggestion);
                // Suggestions of one character or fewer, and all of them when result is null,
                // leave their slot in out null.
                if (suggestion.length() > 1 && this.result != null) {
                    settextAreaData(suggestion);
                    out[counter - 1] = suggestion;
                }

            }
        }

    }

    /**
     * Returns the text of the last element with the tag name param, or null if there is none.
     */
    String getValue(HtmlPage page, String param) throws Exception {
        String res = null;
        DomNodeList<DomElement> elements = page.getElementsByTagName(param);
        System.err.println(elements.getLength());
        Iterator<DomElement> iterator = elements.iterator();
        while (iterator.hasNext()) {
            DomElement element = iterator.next();
            res = element.asText();
        }
        return res;
    }

    void settextAreaData(String value) {
        // runLater moves the update onto the JavaFX application thread; each call adds a newline
        // before the value.
        Platform.runLater(new Runnable() {

            @Override
            public void run() {
                result.setText(result.getText()+"\n" + value);
            }
        });
    }
    /**
     * Manual run with no text area: the response is printed and parsed, but every slot of out
     * stays null.
     */
    public static void main(String[] arg) throws Exception {
        SugesstionBrowser sb = new SugesstionBrowser(Logger.getLogger("A"), Google_Sugesstion_Browser, "dog a",null);
        sb.browse();
    }
}

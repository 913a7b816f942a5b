/*
 * Drives a KeyPlannerBrowser from worker threads and reports back to the UI. login swaps the
 * login, loading and planner panes, and analyse fills the search volume, KEI and CPC fields for a
 * phrase. Every UI change goes through Platform.runLater, since the controller calls login and
 * analyse from plain threads.
 */
package rallemex;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.control.TextField;
import javafx.scene.layout.AnchorPane;

import javax.swing.JOptionPane;

class KPlanner {

    private final AnchorPane pLogin;
    private final AnchorPane pLoading;
    private final AnchorPane pKPlanner;
    private final KeyPlannerBrowser keyPlannerBrowser;
    private final TextField tfMLS;
    private final TextField tfKEI;
    private final TextField tfCPC;
    private final TextField tfAnalyse;

    public KPlanner(AnchorPane pLogin, AnchorPane pLoading, AnchorPane pKPlanner, TextField tfMLS, TextField tfKEI, TextField tfCPC, TextField tfAnalyse) {
        this.pLogin = pLogin;
        this.pLoading = pLoading;
        this.pKPlanner = pKPlanner;
        this.tfAnalyse = tfAnalyse;
        this.tfMLS = tfMLS;
        this.tfKEI = tfKEI;
        this.tfCPC = tfCPC;
        keyPlannerBrowser = new KeyPlannerBrowser();
    }

    /**
     * On success pLoading gives way to pKPlanner. On a refused login or any exception the login
     * pane returns, and an exception also saves a debug screenshot and closes the browser.
     */
    void login(String user, String pass) {
        try {

            if (keyPlannerBrowser.signin(user, pass)) {
                setVisible(pLoading, false);
                setVisible(pKPlanner, true);

            } else {
                if (keyPlannerBrowser.isIsIncorrectLogin()) {
                    JOptionPane.showMessageDialog(null, "Incorrect Login.");
                }
                setVisible(pLoading, false);
                setVisible(pLogin, true);
            }
        } catch (Exception ex) {
            Logger.getLogger(KPlanner.class.getName()).log(Level.SEVERE, null, ex);
            setVisible(pLoading, false);
            setVisible(pLogin, true);
            keyPlannerBrowser.takeScreenShot("Debug",ex);
            keyPlannerBrowser.close();
            JOptionPane.showMessageDialog(null, "Connect to the internet failed.");
        }

    }

    private void sleep(int i) {
        try {
            Thread.sleep(i);
        } catch (InterruptedException ex) {
            Logger.getLogger(KPlanner.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    private void setVisible(final Node node, final boolean visible) {
        Platform.runLater(new Runnable() {

            @Override
            public void run() {
                node.setVisible(visible);
            }
        });
    }

    /**
     * Called when the window closes: exits the browser and runs ProcessKiller on "p.lib".
     */
    void stop() {
       keyPlannerBrowser.exit();
        new ProcessKiller("p.lib");
        System.out.println("Kplanner Stoped and process killed.");
        System.out.println("Bye.");

    }

    /**
     * Clears the KEI and volume fields first so old values do not linger. A volume of -1 means
     * none, so the KEI lookup is skipped and none is shown; CPC is fetched in either case.
     */
    void analyse(String text) {
        setTextField(tfAnalyse, text);
        setTextField(tfKEI, "");
        setTextField(tfMLS, "");
        try {
            int mls = keyPlannerBrowser.getResult(text);
            if (mls != -1) {
                setTextField(tfMLS, "" + mls);
                getKEI(text, mls);
            } else {
                setTextField(tfMLS, "none");
            }
            getCPC();
        } catch (IOException | InterruptedException ex) {
            Logger.getLogger(KPlanner.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    private void setTextField(final TextField textField, final String val) {
        Platform.runLater(new Runnable() {

            @Override
            public void run() {
                textField.setText(val);
            }
        });
    }

    /**
     * KEI is volume squared over the phrase's search result count, using long integer division.
     * Example: volume 1000 and 50,000 results give 1,000,000 / 50,000 = 20. A count of 0 or -1, as
     * from a failed search or an unparsable page, shows none instead of dividing.
     */
    private void getKEI(String text, long mls) {
        try {
            Google google = new Google(text);
            google.search();
            int resultCount = google.getResultCount();
            System.out.println("dsc " + resultCount);
            if (resultCount <= 0) {
                setTextField(tfKEI, "none");
            } else {

                // mls arrives as a long, so squaring any int volume stays within range.
                mls = mls * mls;
                System.out.println("dsc " + resultCount);
                System.out.println("multipied mls " + mls);

                long kei = mls / resultCount;
               
                System.out.println("KEI is " + kei);
                setTextField(tfKEI, "" + kei);

            }
        } catch (Exception ex) {
            Logger.getLogger(KPlanner.class.getName()).log(Level.SEVERE, null, ex);
        }

    }

    /**
     * A negative CPC from the browser means no value, so none is shown.
     */
    private void getCPC() {
        double cpc = keyPlannerBrowser.getCpc();
        if (cpc<0) {
            setTextField(tfCPC, "none");
        } else {
            setTextField(tfCPC, "" + cpc);
        }
    }
}

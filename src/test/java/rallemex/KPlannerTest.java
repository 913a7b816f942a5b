/*
 * Drives KPlanner and KeyPlannerBrowser through sign-in and keyword analysis, checking which panes
 * show and what lands in the text fields. The class is skipped on any architecture but x86-64.
 * JavaFX is started first so that Fx.flush can wait for UI updates posted to the FX thread.
 */
package rallemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javafx.scene.control.TextField;
import javafx.scene.layout.AnchorPane;

import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Sign-in and analysis through PhantomJS against the stand-in's planner pages (google.host).
 */
public class KPlannerTest {

    @BeforeClass
    public static void needsPhantomJs() {
        // lib/p.lib, PhantomJS 2.1.1, is built for x86-64 only.
        Assume.assumeTrue("amd64".equals(System.getProperty("os.arch")));
        Fx.start();
    }

    @Test
    public void loginThenAnalyseKnownAndUnknownKeywords() throws Exception {
        AnchorPane pLogin = new AnchorPane();
        AnchorPane pLoading = new AnchorPane();
        AnchorPane pKPlanner = new AnchorPane();
        pKPlanner.setVisible(false);
        TextField tfMLS = new TextField();
        TextField tfKEI = new TextField();
        TextField tfCPC = new TextField();
        TextField tfAnalyse = new TextField();
        KPlanner kp = new KPlanner(pLogin, pLoading, pKPlanner, tfMLS, tfKEI, tfCPC, tfAnalyse);
        try {
            kp.login("someone@mail.example", "password");
            // Flushing lets the visibility checks see any pane changes that login posted to the FX
            // thread.
            Fx.flush();
            assertTrue(pKPlanner.isVisible());
            assertFalse(pLoading.isVisible());

            // 60,500 monthly searches, and "cheap laptops" stands in 4 of the stand-in's phrases.
            kp.analyse("cheap laptops");
            Fx.flush();
            assertEquals("cheap laptops", tfAnalyse.getText());
            // The planner page prints volumes with thousands separators, so "60500" means the
            // commas are expected to be dropped.
            assertEquals("60500", tfMLS.getText());
            // The planner page puts "$" before the bid, and the field is expected without it.
            assertEquals("2.1", tfCPC.getText());
            // KEI is searches squared over the number of phrases holding the keyword: 60500 ×
            // 60500 = 3,660,250,000, divided by 4 gives 915,062,500. The multiplication is done in
            // long because the square passes the int range.
            assertEquals("" + 60500L * 60500L / 4, tfKEI.getText());

            // For a keyword with no volume row, the planner page fills both cells with "-". The
            // fields are then expected to read "none" and KEI to stay empty.
            kp.analyse("buy bike");
            Fx.flush();
            assertEquals("none", tfMLS.getText());
            assertEquals("none", tfCPC.getText());
            assertEquals("", tfKEI.getText());
        } finally {
            // Runs even when an assertion fails.
            kp.stop();
        }
    }

    @Test
    public void wrongPairIsReportedAsIncorrectLogin() throws Exception {
        KeyPlannerBrowser browser = new KeyPlannerBrowser();
        try {
            // A pair the server rejects brings back the sign-in page with its error span, so
            // signin is expected to return false and set the incorrect-login flag.
            assertFalse(browser.signin("someone@mail.example", "wrong"));
            assertTrue(browser.isIsIncorrectLogin());
        } finally {
            browser.exit();
        }
    }
}

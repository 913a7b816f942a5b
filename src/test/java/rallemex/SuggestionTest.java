/*
 * Exercises three things: the suggestion search over a letter range, parsing of the two suggestion
 * answer forms, and reading a result count from a results page. The first test writes into JavaFX
 * controls, so JavaFX is started once for the class. The other two feed text and parsed HTML
 * straight to the parsers.
 */
package rallemex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.net.URL;
import java.util.logging.Logger;

import javafx.scene.control.ProgressBar;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.control.TitledPane;

import org.junit.BeforeClass;
import org.junit.Test;

import com.gargoylesoftware.htmlunit.StringWebResponse;
import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.html.HTMLParser;

/**
 * The suggestion search and the result count, against the stand-in server (google.host).
 */
public class SuggestionTest {

    @BeforeClass
    public static void startFx() {
        Fx.start();
    }

    @Test
    public void singleLetterRangeCollectsTheSuggestionsOfEachLetter() throws Exception {
        CharacterMap map = new CharacterMap(new TitledPane());
        map.setChars("A", "B");
        map.setMapType(CharacterMap.Single_Map);
        TextArea result = new TextArea();
        TextField found = new TextField();
        // The * in "buy *" is expected to be filled with each letter from A to B in turn. The five
        // "buy a" answers and the three "buy b" answers are appended, each after a newline, and
        // found shows the total of 8.
        new SugesstionFinder(new ProgressBar(), new TextField(), found, map, "buy *", true, result).Start();
        Fx.flush();
        assertEquals("\nbuy a car\nbuy a house\nbuy a car online\nbuy a domain\nbuy art online"
                + "\nbuy bitcoin\nbuy books online\nbuy bike", result.getText());
        assertEquals("8", found.getText());
    }

    @Test
    public void suggestionAnswersAreParsedInBothForms() throws Exception {
        SugesstionBrowser browser = new SugesstionBrowser(Logger.getLogger("test"), SugesstionBrowser.Google_Sugesstion_Browser, "dog", new TextArea());
        // In the web form the suggestions are the second element. The one-letter entry "d" is
        // expected to come out null in its slot while the others keep their positions.
        browser.getArray("[\"dog\",[\"dog food\",\"d\",\"dog toys\"]]");
        assertArrayEquals(new String[]{"dog food", null, "dog toys"}, browser.getDataArray());

        browser = new SugesstionBrowser(Logger.getLogger("test"), SugesstionBrowser.Youtube_Sugesstion_Browser, "dog", new TextArea());
        // In the YouTube form each suggestion is a [text,0] pair inside window.google.ac.h(...).
        // Three pairs fill a four-slot array that ends in null.
        browser.getArray("window.google.ac.h([\"dog\",[[\"dog food\",0],[\"dog toys\",0],[\"dog bed\",0]],{\"k\":1}])");
        assertArrayEquals(new String[]{"dog food", "dog toys", "dog bed", null}, browser.getDataArray());

        browser = new SugesstionBrowser(Logger.getLogger("test"), SugesstionBrowser.Youtube_Sugesstion_Browser, "dog", new TextArea());
        browser.getArray("window.google.ac.h([\"dog\",[[\"dog food\",0],[\"dog toys\",0]],{\"k\":1}])");
        // With only two pairs, no array is expected at all.
        assertNull(browser.getDataArray());
    }

    @Test
    public void resultCountIsReadFromTheResultStats() throws Exception {
        WebClient client = new WebClient();
        Google google = new Google("buy a car");
        google.findValue(HTMLParser.parseHtml(new StringWebResponse(
                "<div id=\"resultStats\">About 1,234,567 results</div>", new URL("http://localhost/")), client.getCurrentWindow()));
        // "About 1,234,567 results" is expected to give 1234567 once the commas are dropped.
        assertEquals(1234567, google.getResultCount());

        google.findValue(HTMLParser.parseHtml(new StringWebResponse(
                "<div id=\"resultStats\">No results</div>", new URL("http://localhost/")), client.getCurrentWindow()));
        // Stats text with no number gives -1.
        assertEquals(-1, google.getResultCount());
    }
}

/*
 * Fetches a search results page for an exact phrase with HtmlUnit and reads the result count from
 * it. The constructor builds the URL and a client with a Firefox profile, with scripts and CSS
 * off. search loads the page and waits until it is displayed, then findValue parses the count that
 * getResultCount returns.
 */
package rallemex;

import com.gargoylesoftware.htmlunit.BrowserVersion;
import com.gargoylesoftware.htmlunit.NicelyResynchronizingAjaxController;
import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.WebClientOptions;
import com.gargoylesoftware.htmlunit.WebRequest;
import com.gargoylesoftware.htmlunit.html.DomElement;
import com.gargoylesoftware.htmlunit.html.HtmlPage;

import java.net.SocketException;
import java.net.URL;
import java.net.URLEncoder;

import javax.swing.JOptionPane;

public class Google {

    private final String url;
    private final WebClient webClient;
    private String resultText;
    private int resultCount;

    Google(String key) throws Exception {
        // The key is URL-encoded and wrapped in %22 quotes for an exact-phrase query. If the
        // google.host system property is set, it replaces the scheme and host; the default "$0"
        // puts the matched text back unchanged.
        this.url = ("http://google.com/search?q=%22" + URLEncoder.encode(key, "UTF-8") + "%22").replaceFirst("^https?://[^/]+", System.getProperty("google.host", "$0"));
        System.out.println("url is  " + url);
        this.webClient = new WebClient(BrowserVersion.FIREFOX_24);
        final WebClientOptions wco = webClient.getOptions();
        wco.setJavaScriptEnabled(false);
        wco.setThrowExceptionOnScriptError(false);
        // Failing HTTP statuses return a page instead of throwing.
        wco.setThrowExceptionOnFailingStatusCode(false);
        wco.setCssEnabled(false);
        webClient.setAjaxController(new NicelyResynchronizingAjaxController());
    }

    void search() throws Exception {

        final WebRequest request = new WebRequest(new URL(url));
        try {
             HtmlPage page = webClient.getPage(request);
            if (page != null) {

                while (!page.isDisplayed()) {

                    try {
                        Thread.sleep(500);

                    } catch (InterruptedException excp) {
                        System.out.println("Error in 'WhiliePage1Loading' " + excp);
                    }

                }

                webClient.getAjaxController().processSynchron(page, request, false);
                findValue(page);
            }
            webClient.closeAllWindows();
        } catch (SocketException x) {
            // On a socket error only a dialog is shown, so resultCount keeps its previous value,
            // which is 0 for a new instance.
            JOptionPane.showMessageDialog(null, "connection Error", "Error", JOptionPane.INFORMATION_MESSAGE);
        }
    }

    /**
     * Takes the second space-separated word of the resultStats element and drops commas and dots.
     * For example, "About 1,230,000 results" gives 1230000, and anything unparsable yields -1.
     */
    void findValue(HtmlPage page2) throws Exception {
        final DomElement div = page2.getElementById("resultStats");
        resultText = div.asText();
        resultText=resultText.split(" ")[1];
        System.out.println(div.asText());
        resultText = resultText.replaceAll(" ", "");
        resultText = resultText.replaceAll(",", "");
        resultText = resultText.replaceAll("\\.", "");

        System.out.println("cleard result " + resultText);
        try {
            resultCount = Integer.parseInt(resultText);
        } catch (NumberFormatException ex) {
            System.out.println("Error at format returning -1" + ex);
            resultCount = -1;
        }
    }

    public int getResultCount() {
        return resultCount;
    }

    public static void main(String[] args) throws Exception {
        Google google = new Google("how do ipods work");

        google.search();
        double resultCount = google.getResultCount();
        System.out.println("fresult " + resultCount);

    }
}

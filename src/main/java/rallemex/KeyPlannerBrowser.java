/*
 * Drives a headless PhantomJS browser through the Google sign-in page into the keyword planner,
 * then reads the search volume and suggested bid for a keyword from the result table. One driver
 * is created in the constructor and shared by every method, so each call acts on the page the
 * previous call left behind. signin must run first, because getResult types into the upload box
 * that signin's page flow opens. Progress is tracked with fixed sleeps plus polling for a
 * loadingStatus element to appear and then vanish. getResult returns the volume and stores the bid
 * in cpc for getCpc, and close or exit ends the session.
 */
package rallemex;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.io.FileUtils;
import org.openqa.selenium.By;
import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.OutputType;
import org.openqa.selenium.TakesScreenshot;
import org.openqa.selenium.TimeoutException;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.firefox.FirefoxDriver;
import org.openqa.selenium.phantomjs.PhantomJSDriver;
import org.openqa.selenium.remote.DesiredCapabilities;
import org.openqa.selenium.remote.ErrorHandler;
import org.openqa.selenium.remote.ScreenshotException;
import org.openqa.selenium.remote.UnreachableBrowserException;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

public class KeyPlannerBrowser {

    /**
     * One PhantomJS session for the object's whole life; methods depend on the page state left by
     * earlier calls rather than navigating fresh.
     */
    private final WebDriver driver;
    /**
     * True from construction and from the start of each signin; only the successful end of signin
     * sets it false, so a failed login or an exception leaves it true.
     */
    private boolean isLoading = true;
    /**
     * Set only when signin sees the password error element; reset at the start of every signin, so
     * it reflects the latest attempt alone.
     */
    private boolean isIncorrectLogin;

    /**
     * The PhantomJS binary path is built from the working directory, screenshots are enabled for
     * takeScreenShot, and the page user agent is replaced with a desktop Firefox string.
     */
    KeyPlannerBrowser() {
        DesiredCapabilities caps = new DesiredCapabilities();
        String path = System.getProperty("user.dir") + "/lib/p.lib";
        caps.setCapability("phantomjs.binary.path", path);
        caps.setCapability("takesScreenshot", true);

        String agent = "Mozilla/5.0 (Windows NT 6.2; Win64; x64; rv:27.0) Gecko/20121011 Firefox/27.0";
        caps.setCapability("phantomjs.page.settings.userAgent", agent);
        driver = new PhantomJSDriver(caps);
        System.out.println("Browser Initialized..");
    }

    /**
     * Ends the browser session; driver is final and never recreated, so the object is unusable
     * afterwards.
     */
    void close() {
        driver.quit();
    }

    private FirefoxDriver getFireFoxDriver() {
        return new FirefoxDriver();
    }

    /**
     * Manual run: signs in with placeholder credentials, fetches one keyword and closes the
     * browser; getResult's int is widened to double here.
     */
    public static void main(String[] args) throws IOException, InterruptedException {

        KeyPlannerBrowser p = new KeyPlannerBrowser();
        boolean signin = p.signin("someone@mail.example", "password");
        if (signin) {
            System.out.println("Signed to Adwords");

            double result = p.getResult("human planet");
            System.out.println("result is " + result);
        } else {
            System.out.println("login failed");
        }
        p.close();

    }

    /**
     * Runs a script with no arguments; a driver that is not a JavascriptExecutor only produces a
     * log line, and the caller gets no signal that nothing ran.
     */
    void executeScript(WebDriver driver, String script) {
        if (driver instanceof JavascriptExecutor) {
            ((JavascriptExecutor) driver).executeScript(script, new Object[]{});
            System.out.println("Script Eexecuted.");
        } else {
            System.out.println("Script not executed.");
        }
    }

    // Values are handed over as script arguments so they are never parsed as JavaScript.
    private void executeScript(WebDriver driver, String script, Object... args) {
        if (driver instanceof JavascriptExecutor) {
            ((JavascriptExecutor) driver).executeScript(script, args);
            System.out.println("Script Eexecuted.");
        } else {
            System.out.println("Script not executed.");
        }
    }

    /**
     * Returns false only when the password error message appears; any other problem, such as a
     * wait timing out, leaves as an exception. After login it opens the stats panel, puts a fixed
     * word in the upload box and visible text areas, submits, waits out the loading indicator and
     * reads row 0 of the search volume column, leaving the page ready for getResult.
     */
    boolean signin(String user, String pass) throws IOException, InterruptedException {
        isIncorrectLogin = false;
        isLoading = true;
        driver.get("https://accounts.google.com/ServiceLogin?service=adwords&continue=https://adwords.google.com/um/gaiaauth?apt%3DNone%26dst%3D/ko/KeywordPlanner/Home%26dst%3D/ko/KeywordPlanner/Home?sourceid%253Dawo%2526subid%253Dww-en-et-awhp_nelsontest_con%26ltmpl%3Dsignin%26sourceid%3Dawo%26subid%3Dww-en-et-awhp_nelsontest_con&hl=en_US&ltmpl=signin&passive=86400&skipvpage=true&sacu=1&sarp=1&sourceid=awo&subid=ww-en-et-awhp_nelsontest_con".replaceFirst("^https?://[^/]+", System.getProperty("google.host", "$0")));

        System.out.println("Page loaded" + driver.getTitle());

        driver.getPageSource();

        System.out.println("sleep before filling 2000");
        // Fixed delay so the sign-in form has time to render before scripts write to its fields.
        Thread.sleep(2000);

        fillAndLog(user, pass);

        // Password field still visible means the first attempt did not go through
        if (isErrorElementExist("Passwd")) {
            System.out.println("Retrying login sleep 4000");
            Thread.sleep(4000);
            fillAndLog(user, pass);
        }

        // Each check waits up to 3 seconds, so a login with no error message spends that long here
        // before continuing.
        if (isErrorElementExist("errormsg_0_Passwd")) {
            System.out.println("incorrect login details.");
            isIncorrectLogin = true;
            return false;
        } else {
            System.out.println("Login Sucess.");
        }

        System.out.println("Waiting for ajax load");
        // Timeout of 10 seconds, polling every 800 ms; a TimeoutException here propagates out of
        // signin.
        WebDriverWait wait = new WebDriverWait(driver, 10, 800);
        wait.until(ExpectedConditions.visibilityOfElementLocated(By.id("gwt-debug-splash-panel-stats-selection-input")));
        driver.getPageSource();
        System.out.println("Adwords loaded");
        System.out.println("Page Title: " + driver.getTitle());
        WebElement divE = driver.findElement(By.id("gwt-debug-splash-panel-stats-selection-input"));
        System.out.println(divE.getTagName() + "," + divE.getText());
        System.out.println("is div displayed " + divE.isDisplayed());
        // Clicking the stats selection input opens the form whose upload text box the next script
        // fills.
        divE.click();
        Thread.sleep(1000);
        executeScript(driver, "document.getElementById('gwt-debug-upload-text-box').value='People';");

        // Only displayed text areas receive the word; hidden ones are skipped but still counted,
        // so counter is each area's index in the full list.
        List<WebElement> eList = driver.findElements(By.tagName("textarea"));
        int counter = 0;
        for (WebElement webElement : eList) {
            String cName = webElement.getAttribute("class");
            System.out.println("textArea cName " + cName);
            if (webElement.isDisplayed()) {
                System.out.println(counter + "> textArea " + cName);
                webElement.sendKeys("People");
            }
            counter++;
        }

        driver.getPageSource();

        Thread.sleep(2000);

        System.out.println("Cliking adwords button");
        // Clicks the first child of the element at index 16 among those carrying this exact class
        // list.
        executeScript(driver, "document.getElementsByClassName('goog-button-base goog-inline-block goog-button aw-btn aw-larger-button aw-save-button')[16].firstChild.click();");
        System.out.println("Waiting for loading final panel.");
        Thread.sleep(3000);
        // Failure to see the indicator within 10 seconds is printed and ignored, so control still
        // reaches the polling loop below.
        try {
            WebDriverWait appearWait = new WebDriverWait(driver, 10, 800);
            appearWait.until(ExpectedConditions.presenceOfElementLocated(By.id("loadingStatus")));
            System.out.println("Loading presence");
        } catch (Exception e) {
            System.err.println(e);
        }
        // Polls every 300 ms and ends only when no element with this id remains in the DOM.
        while (driver.findElements(By.id("loadingStatus")).size() > 0) {
            System.out.println("loading precence. waiting...");
            sleep(300);
        }
        WebDriverWait disappearWait = new WebDriverWait(driver, 10, 800);
        // Second check with a 10 second limit that the indicator is no longer visible.
        disappearWait.until(ExpectedConditions.invisibilityOfElementLocated(By.id("loadingStatus")));

        driver.getPageSource();
        Thread.sleep(2000);
        System.out.println("Result Loaded.");
        // Row 0 of the search volume column is read only for logging; a missing row throws
        // NoSuchElementException out of signin.
        WebElement tab = driver.findElement(By.id("gwt-debug-column-SEARCH_VOLUME_PRIMARY-row-0-2"));
        System.out.println("People result" + tab.getText());
        isLoading = false;
        return true;
    }

    public boolean isIsIncorrectLogin() {
        return isIncorrectLogin;
    }

    /**
     * Writes both credentials into the Email and Passwd fields through script arguments, clicks
     * signIn and waits 2 seconds; signin calls it once, and again when the password field is still
     * visible.
     */
    private void fillAndLog(String user, String pass) throws InterruptedException {

        System.out.println("Filling user and pass");

        executeScript(driver, "document.getElementById('Email').value=arguments[0];", user);
        executeScript(driver, "document.getElementById('Passwd').value=arguments[0];", pass);
        System.out.println("sign in");
        driver.findElement(By.id("signIn")).click();

        System.out.println("waiting 2000.");

        Thread.sleep(2000);
    }

    /**
     * Needs the page left by signin. Enters key, clicks search until the loading indicator shows,
     * waits for it to vanish, then parses the first suggested-bid and search-volume cells. Returns
     * the volume, or -1 when the cell is missing or its text does not parse; the bid goes to cpc
     * with the same -1 convention.
     */
    int getResult(String key) throws IOException, InterruptedException {
        System.out.println("filling textarea with word ." + key);
        // sendKeys appends to whatever the box holds; the two scripts that follow then set value
        // and textContent to exactly key.
        driver.findElement(By.id("gwt-debug-upload-text-box")).sendKeys(key);

        executeScript(driver, "document.getElementById('gwt-debug-upload-text-box').value=arguments[0];", key);
        executeScript(driver, "document.getElementById('gwt-debug-upload-text-box').textContent=arguments[0];", key);
        driver.getPageSource();

        Thread.sleep(2000);

        // Retries with 1 second pauses until clickSearchButton sees the indicator; there is no
        // retry limit.
        while (!clickSearchButton()) {
            System.out.println("Again Clicking button..");
            sleep(1000);
        }

        System.out.println("Loading... visible");

        driver.getPageSource();

        // Up to 10 polls of 60 ms for the indicator to appear; if it never does, the code
        // continues as though it had.
        int polls = 0;
        while (driver.findElements(By.id("loadingStatus")).size() < 1 && polls < 10) {
            System.out.println("Waiting for Loading to presence... visible");
            sleep(60);

            polls++;
        }

        System.out.println("Loading is presence. waiting for disapear.");

        // Polls in 50 ms steps while an element with this id exists.
        while (driver.findElements(By.id("loadingStatus")).size() > 0) {
            System.out.println("loading precence . waiting for disapear...");
            sleep(50);
        }

        System.out.println("loading precence Desapeard... wairing to conferm");

        Thread.sleep(2000);

        // Limit of 50 seconds; a TimeoutException propagates to the caller.
        WebDriverWait disappearWait = new WebDriverWait(driver, 50);
        disappearWait.until(ExpectedConditions.invisibilityOfElementLocated(By.id("loadingStatus")));

        System.out.println("loading precence Desapeard!. Confermed.");
        System.out.println("result loaded.");

        driver.getPageSource();
        Thread.sleep(2000);

        System.out.println("wait done");

        System.out.println("result loaded.");

        System.out.println("getting result");

        try {
            try {
                // Cell ids end in a row-specific suffix, so the first id starting with this prefix
                // is recovered from the page source.
                WebElement cpcTab = getElementByIdPrefix("gwt-debug-column-SUGGESTED_BID-row");
                if (cpcTab != null) {
                    String cpcText = cpcTab.getText();
                    System.out.println("cpc " + cpcText);
                    // Keeps digits and dots only, e.g. a cell text of $1.23 becomes 1.23; an empty
                    // remainder throws NumberFormatException and cpc becomes -1.
                    cpcText = cpcText.replaceAll("[^0-9.]", "");
                    cpc = Double.parseDouble(cpcText);
                } else {
                    cpc = -1;
                }
            } catch (NumberFormatException ex) {
                System.out.println(ex);
                cpc = -1.0;
            }

        } catch (NoSuchElementException ex) {
            System.out.println(ex);
            cpc = -1.0;
        }

        try {

            try {
                WebElement mlsTab = getElementByIdPrefix("gwt-debug-column-SEARCH_VOLUME_PRIMARY-row");

                if (mlsTab != null) {
                    String mls = mlsTab.getText();
                    System.out.println("mls " + mls);
                    // Example: 1,000 becomes 1000. A dot survives the filter, so a value like 2.5
                    // reaches parseInt as is and fails, returning -1.
                    mls = mls.replaceAll("[^0-9.]", "");
                    return Integer.parseInt(mls);
                } else {
                    return -1;
                }

            } catch (NumberFormatException ex) {
                System.out.println(ex);
                return -1;
            }

        } catch (NoSuchElementException ex) {
            System.out.println(ex);
            return -1;
        }

    }

    /**
     * Clicks the first div whose class attribute is exactly spOND, then the first link in its
     * positive targets table; returns true only when that link was clicked. If the div has no such
     * table, findElement throws.
     */
    boolean clearLocation() {
        ArrayList<WebElement> divList = getElementsByClassName("div", "spOND");
        Iterator<WebElement> divIterator = divList.iterator();
        if (divIterator.hasNext()) {
            WebElement e = divIterator.next();
            e.click();
            WebElement table = e.findElement(By.id("gwt-debug-positive-targets-table"));
            List<WebElement> aList = table.findElements(By.tagName("a"));
            Iterator<WebElement> aIterator = aList.iterator();
            if (aIterator.hasNext()) {
                WebElement link = aIterator.next();
                link.click();
                return true;
            }
        }

        return false;
    }

    /**
     * Matches the whole class attribute string with equals, not individual class names, so an
     * element with class "spOND other" is not returned.
     */
    ArrayList<WebElement> getElementsByClassName(String tagName, String classValue) {
        System.out.println("Find Element By Tag Name");
        List<WebElement> tagList = driver.findElements(By.tagName(tagName));
        System.out.println("Tag: " + tagName + ". " + tagList.size() + " elements found.");
        System.out.println("Searching for elements for class=" + classValue);
        ArrayList<WebElement> list = new ArrayList<WebElement>();
        for (WebElement e : tagList) {
            String attrib = e.getAttribute("class");
            System.out.println("Element text is " + e.getText());
            System.out.println("Element class is " + e.getAttribute("class"));
            if (attrib.equals(classValue)) {
                list.add(e);
                System.out.println("elements " + e.getText());
            }
            System.out.println("-------------------------------------------------");
        }

        return list;
    }

    // Finds the first element whose id starts with the given prefix by scanning the page source.
    WebElement getElementByIdPrefix(String prefix) {
        String source = driver.getPageSource();
        // prefix is used as a regular expression. Example: a source containing
        // id="gwt-debug-column-SEARCH_VOLUME_PRIMARY-row-0-2" gives a pieces[1] that starts with
        // -0-2"; splitting it on the quote yields -0-2, and the rebuilt id is the prefix plus
        // -0-2.
        String[] pieces = source.split(prefix);
        System.out.println("split length " + pieces.length);
        // Returns null when the prefix is absent or no quote follows it; the first occurrence
        // anywhere in the source is used, whether or not it is inside an id attribute.
        if (pieces.length > 1) {
            String suffix = "";
            String[] parts = pieces[1].split("\"");
            System.out.println("sp length " + parts.length);
            if (parts.length > 1) {
                suffix = parts[0];
                String id = prefix + suffix;
                System.out.println(id);
                System.out.println("id " + id);
                return driver.findElement(By.id(id));
            }

        }

        return null;
    }

    /**
     * An interruption is logged and swallowed; the method returns early without rethrowing.
     */
    void sleep(int millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException ex) {
            Logger.getLogger(KeyPlannerBrowser.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    /**
     * Set by each getResult call, with -1 when no bid could be read; stays 0.0 until the first
     * call.
     */
    private double cpc;

    public double getCpc() {
        return cpc;
    }

    /**
     * Clicks the first child of the ideas button by script, then waits up to 10 seconds with 800
     * ms polls for the loading indicator; true once it is visible, false on timeout so getResult
     * clicks again.
     */
    boolean clickSearchButton() throws IOException {
        try {
            System.out.println("Clicking search button.");
            executeScript(driver, "document.getElementById('gwt-debug-upload-ideas-button').firstChild.click();");
            System.out.println("Waiting for final result.");
            WebDriverWait wait = new WebDriverWait(driver, 10, 800);
            wait.until(ExpectedConditions.visibilityOfElementLocated(By.id("loadingStatus")));

            return true;
        } catch (TimeoutException e) {
            System.out.println("Time out.");
            return false;

        }

    }

    boolean isLoading() {
        return isLoading;
    }

    /**
     * Like close, except that an unreachable browser process is printed instead of thrown.
     */
    void exit() {
        try {
            driver.quit();
        } catch (UnreachableBrowserException ex) {
            System.out.println("@ exit Unreachable> " + ex);
        }
    }

    /**
     * Reports whether an element with this id becomes visible within 3 seconds, polling every 50
     * ms; the listed exceptions count as absent, and any other exception propagates.
     */
    private boolean isErrorElementExist(String id) {
        try {

            WebDriverWait wait = new WebDriverWait(driver, 3, 50);
            wait.until(ExpectedConditions.visibilityOfElementLocated(By.id(id)));
            return true;

        } catch (TimeoutException | NoSuchElementException | ScreenshotException | ErrorHandler.UnknownServerException ex) {
            System.out.println(ex);
            return false;
        }
    }

    boolean isIncorrectLogin() {
        return isIncorrectLogin;
    }

    /**
     * Writes fileName.png and fileName.html in the working directory, plus fileName.log only when
     * cause is non-null. IO failures are logged, not thrown.
     */
    void takeScreenShot(String fileName, Exception cause) {
        String imagePath = System.getProperty("user.dir") + "/" + fileName + ".png";
        String htmlPath = System.getProperty("user.dir") + "/" + fileName + ".html";
        String debugPath = System.getProperty("user.dir") + "/" + fileName + ".log";
        try {
            // The cast relies on the driver taking screenshots, which the constructor's
            // capabilities request.
            File scrFile = ((TakesScreenshot) driver).getScreenshotAs(OutputType.FILE);
            FileUtils.copyFile(scrFile, new File(imagePath));
            FileUtils.writeStringToFile(new File(htmlPath), driver.getPageSource());
            if (cause != null) {
                FileUtils.writeStringToFile(new File(debugPath), cause.toString());
            }

        } catch (IOException ex) {
            Logger.getLogger(KeyPlannerBrowser.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

}

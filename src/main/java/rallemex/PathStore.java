/*
 * Computes the path of ErrorLog.log in the working directory once, at construction, for error
 * logging.
 */
package rallemex;

public class PathStore {

    private final String userDir;
    private final String errorLogPath;

    PathStore() {
        userDir = System.getProperty("user.dir");
        errorLogPath = userDir + "/ErrorLog.log";
    }

    public String getErrorLogPath() {
        return errorLogPath;
    }

}

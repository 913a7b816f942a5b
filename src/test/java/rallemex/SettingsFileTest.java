/*
 * Checks that values written by one SettingsFile are read by another from sf.ini in the folder
 * named by user.dir. The test points user.dir at a temporary folder and restores it afterwards.
 */
package rallemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SettingsFileTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void credentialsAreWrittenToSfIniAndReadBack() throws Exception {
        String workingFolder = System.getProperty("user.dir");
        System.setProperty("user.dir", folder.getRoot().getPath());
        try {
            SettingsFile saved = new SettingsFile();
            saved.writeParam("user", "someone@mail.example");
            saved.writeParam("pass", "old");
            // Writing "PASS" after "pass" is expected to replace the value rather than add a key.
            // That is why the file ends with two lines and "pass" reads "password".
            saved.writeParam("PASS", "password");

            SettingsFile nextStart = new SettingsFile();
            assertEquals("someone@mail.example", nextStart.getParam("user"));
            assertEquals("password", nextStart.getParam("pass"));
            assertNull(nextStart.getParam("proxy"));
            assertEquals(2, Files.readAllLines(new File(folder.getRoot(), "sf.ini").toPath()).size());

            saved.writeParam("pass", "");
            saved.writeParam("user", "planner@mail.example");
            // nextStart was made before these writes, yet it is expected to see the empty
            // password. So getParam must reflect later writes made by another instance.
            assertEquals("", nextStart.getParam("pass"));
        } finally {
            System.setProperty("user.dir", workingFolder);
        }
    }
}

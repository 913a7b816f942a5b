/*
 * Checks that ProcessKiller ends this JVM's child whose executable is named p.lib and leaves a
 * child with another name running.
 */
package rallemex;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ProcessKillerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void endsTheChildProcessesOfThatNameOnly() throws Exception {
        File browser = new File(folder.getRoot(), "p.lib");
        // A copy of /bin/sleep saved under the name p.lib matches by file name without needing a
        // browser. This needs a Unix-like system.
        Files.copy(new File("/bin/sleep").toPath(), browser.toPath());
        browser.setExecutable(true);
        Process named = new ProcessBuilder(browser.getPath(), "60").start();
        Process other = new ProcessBuilder("sleep", "60").start();
        try {
            new ProcessKiller("p.lib");
            assertTrue(named.waitFor(5, TimeUnit.SECONDS));
            // waitFor returning false after a second shows that the plain sleep child is still
            // alive.
            assertFalse(other.waitFor(1, TimeUnit.SECONDS));
        } finally {
            named.destroyForcibly();
            other.destroyForcibly();
        }
    }
}

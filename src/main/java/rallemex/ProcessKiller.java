package rallemex;

import java.nio.file.Paths;

/**
 * Ends every process this program started, directly or through a child, whose executable has the
 * given file name, so that no browser stays behind after the window closes.
 */
class ProcessKiller {

    ProcessKiller(final String name) {
        ProcessHandle.current().descendants()
                .filter(p -> p.info().command().map(c -> Paths.get(c).getFileName().toString().equals(name)).orElse(false))
                .forEach(ProcessHandle::destroy);
    }
}

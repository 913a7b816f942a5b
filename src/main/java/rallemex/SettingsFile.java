/*
 * Stores string settings as name/value lines in a text file, sf.ini in the working directory
 * unless another path is given. Every getParam and writeParam call rereads the whole file.
 * writeParam then rewrites all lines, replacing the value of each name that matches
 * case-insensitively or appending a new line when none does. A missing file reads as empty, so the
 * first write creates it.
 */
package rallemex;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.io.FileUtils;

public class SettingsFile {

    private final File f;

    SettingsFile(String path) {
        f = new File(path);
    }

    SettingsFile() {

        String path = System.getProperty("user.dir") + "/sf.ini";
        f = new File(path);
    }

    // Each line holds one "name:;-value" pair.
    private ArrayList<String[]> read() {
        ArrayList<String[]> lines = new ArrayList<>();
        if (f.exists()) {
            try {
                List<String> fileLines = FileUtils.readLines(f);
                for (String s : fileLines) {
                    // Limit -1 keeps trailing empty strings, so "name:;-" gives ["name", ""]; a
                    // line without the separator gives a one-element array.
                    lines.add(s.split("\\:;-", -1));
                }
            } catch (IOException ex) {
                Logger.getLogger(SettingsFile.class.getName()).log(Level.SEVERE, null, ex);
            }
        } else {
            lines = new ArrayList<>();
        }
        return lines;
    }

    boolean writeParam(String param, String val) {
        ArrayList<String[]> read = read();
        ArrayList<String> out = new ArrayList<>();
        boolean updated = false;
        for (String[] s : read) {
            // Every matching line is updated, so duplicate names written by hand all receive the
            // new value.
            if (s[0].equalsIgnoreCase(param)) {
                s[1] = val;
                updated = true;
            }
            out.add(s[0] + ":;-" + s[1]);
        }
        if(!updated){
           out.add(param+":;-"+val); 
        }
        return write(out);
    }

    private boolean write(ArrayList<String> lines) {
        // lines is never empty here, because writeParam always produces at least one line.
        System.out.println("read test " + lines.get(0));
        System.out.println("Writing");
        try {
            FileUtils.writeLines(f, lines);
            System.out.println("Write Completed.");
            return true;
        } catch (IOException ex) {
            Logger.getLogger(SettingsFile.class.getName()).log(Level.SEVERE, null, ex);

        }
        return false;
    }

    public static void main(String[] args) {
        String p = System.getProperty("user.dir") + "/set.ini";
        SettingsFile sf = new SettingsFile(p);
        System.out.println(sf.getParam("pagecount"));
        System.out.println(sf.getParam("bookcount"));

    }

    /**
     * Returns the value of the first name matching without regard to case, or null when the file
     * is missing or no line matches.
     */
    String getParam(String paramName) {
        ArrayList<String[]> read = read();
        for (String[] s : read) {
            if (s[0].equalsIgnoreCase(paramName)) {
                return s[1];
            }
        }
        return null;
    }
}

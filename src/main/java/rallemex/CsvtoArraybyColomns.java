package rallemex;

import au.com.bytecode.opencsv.CSVReader;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

public class CsvtoArraybyColomns {

    private String[][] fxx;
    private final InputStream path;

    CsvtoArraybyColomns(InputStream path) {
        this.path = path;
        OpenCsv();

    }

    private void OpenCsv() {
        String[][] tmpx = new String[200][50];
        CSVReader r = new CSVReader(new InputStreamReader(path));
        try {
            String[] m = null;
            int counter = 0;
            while (null != (m = r.readNext())) {
                System.out.println(Arrays.toString(m));
                tmpx[counter] = m;
                counter++;
            }
            alignColomn(tmpx);
        } catch (IOException ex) {
            Logger.getLogger(CsvtoArraybyColomns.class.getName()).log(Level.SEVERE, null, ex);
        }

    }

    void alignColomn(String[][] tmp) {

        String[][] fx = new String[200][tmp.length];
        int statecount = 0;
        int counterh = 0;
        boolean go = true;
        while (go) {
            String[] tmpx = tmp[statecount];
            if (tmpx.length > counterh) {
                if (tmpx[counterh] != null) {
                    System.out.println(tmpx[counterh]);
                    fx[counterh][statecount] = tmpx[counterh];
                }
            } else {
                System.out.println("no length");
                go = false;
            }
            statecount++;
            if (statecount < tmp.length) {

            } else {
                counterh++;
                statecount = 0;
            }

        }
        fxx = fx;

    }

    String[][] getArray() {
        return fxx;
    }
    
    public static void main(String[] args) {
       
    }

}

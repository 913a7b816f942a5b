/*
 * Reads a CSV stream with opencsv as soon as it is constructed and keeps it transposed, so
 * getArray()[c][r] is cell c of line r. Lines go into a fixed 200-row buffer whose unfilled rows
 * are 50 null cells each.
 */
package rallemex;

import au.com.bytecode.opencsv.CSVReader;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

public class CsvtoArraybyColomns {

    private String[][] array;
    private final InputStream stream;

    CsvtoArraybyColomns(InputStream stream) {
        this.stream = stream;
        OpenCsv();

    }

    private void OpenCsv() {
        String[][] rows = new String[200][50];
        CSVReader r = new CSVReader(new InputStreamReader(stream));
        try {
            String[] row = null;
            int counter = 0;
            while (null != (row = r.readNext())) {
                System.out.println(Arrays.toString(row));
                rows[counter] = row;
                counter++;
            }
            alignColomn(rows);
        } catch (IOException ex) {
            Logger.getLogger(CsvtoArraybyColomns.class.getName()).log(Level.SEVERE, null, ex);
        }

    }

    /**
     * Scans every row for column 0, then column 1, and so on, and stops once any row has no cell
     * at the current column; unfilled buffer rows count as length 50. Example: three lines of four
     * cells fill columns 0..3 and stop at column 4.
     */
    void alignColomn(String[][] rows) {

        String[][] columns = new String[200][rows.length];
        int rowIndex = 0;
        int columnIndex = 0;
        boolean go = true;
        while (go) {
            String[] row = rows[rowIndex];
            if (row.length > columnIndex) {
                if (row[columnIndex] != null) {
                    System.out.println(row[columnIndex]);
                    columns[columnIndex][rowIndex] = row[columnIndex];
                }
            } else {
                System.out.println("no length");
                go = false;
            }
            rowIndex++;
            if (rowIndex < rows.length) {

            } else {
                columnIndex++;
                rowIndex = 0;
            }

        }
        array = columns;

    }

    String[][] getArray() {
        return array;
    }
    
    public static void main(String[] args) {
       
    }

}

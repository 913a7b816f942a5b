/*
 * Fills a grid with letter buttons, single (A..Z) or doubled (AA..ZZ), so the user can pick one
 * end of a letter range inside a titled pane. show records whether the start or end button opened
 * the map, bounds the grid by the other end, and builds the buttons. A click writes the letter
 * back to the opener, hides the pane and stores it as startingPoint or endingPoint. setChars and
 * setMapType seed these values before any click.
 */
package rallemex;

import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.scene.control.Button;
import javafx.scene.control.TitledPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;

class CharacterMap extends GridPane {

    private final TitledPane tp;
    private Button source;
    private boolean doubleMap;
    private String start;
    private String end;
    static int Single_Map = 0;
    private int Map_Type;
    static int Double_Map = 1;
    private Button bStart;
    private Button bEnd;
    private String startingPoint;
    private String endingPoint;

    public CharacterMap(TitledPane tp) {
        this.tp = tp;

    }

    void show(Button bStart, Button bEnd, Button source) {
        this.bStart=bStart;
        this.bEnd=bEnd;
        this.source = source;
        // The other end bounds the grid. Example: opened from bEnd while bStart reads "C", start
        // is "C" and end "ZZ", so A and B come up disabled.
        if (bStart == source) {
            this.start = "A";
            this.end = bEnd.getText();
        } else {
            this.start = bStart.getText();
            this.end = "ZZ";
        }
        tp.setVisible(true);
        if (source.getText().length() > 1) {
            doubleMap = true;
            Map_Type = Double_Map;

        } else {
            doubleMap = false;
            Map_Type = Single_Map;

        }
        init();
    }

    private void init() {
        getChildren().clear();
        HBox hb = new HBox();
        int row = 0;
        // Codes 65..90 are A..Z, and a new row starts at each multiple of 5, giving rows A–E, F–J,
        // K–O, P–T, U–Y and Z alone; the first HBox is replaced at once because 65 is a multiple
        // of 5.
        for (int i = 65; i < 91; i++) {
            if (i % 5 == 0) {
                hb = new HBox();
                add(hb, 0, row);
                row++;

            }
            String character = "" + (char) i;
            System.out.println(character);
            hb.getChildren().add(createButton(character));

        }

    }

    private Button createButton(String character) {
        if (doubleMap) {
            character = character + character;
        }
        Button b = new Button(character);
        b.setPrefSize(45, 45);
        cutStart(b, character);
        cutEnd(b, character);
        b.setOnMouseClicked(new EventHandler() {
            @Override
            public void handle(Event t) {
                Button src = (Button) t.getSource();
                source.setText(src.getText());
                tp.setVisible(false);
                if (source == bStart) {
                    startingPoint = source.getText();
                } else {
                    endingPoint = source.getText();
                }

            }
        });
        return b;
    }

    private void cutEnd(Button b, String character) {

        // Compared ignoring case: end "M" against "N" is negative, so N is blanked and disabled;
        // cutStart does the same for letters before start.
        if (0 > end.compareToIgnoreCase(character)) {
            b.setText("");
            b.setDisable(true);
        }
    }

    private void cutStart(Button b, String character) {
        if (0 < start.compareToIgnoreCase(character)) {
            b.setText("");
            b.setDisable(true);
        }
    }

    public static void main(String[] arg) {
    }

    public String getStartingPoint() {
        return startingPoint;
    }

    public String getEndingPoint() {
        return endingPoint;
    }

    public int getMap_Type() {
        return Map_Type;
    }

    void setChars(String startingPoint, String endingPoint) {
        this.startingPoint = startingPoint;
        this.endingPoint = endingPoint;
    }

    void setMapType(int type) {
        Map_Type=type;
    }

}

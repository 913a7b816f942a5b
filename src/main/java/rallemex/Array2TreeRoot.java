/*
 * Builds a two-level JavaFX tree from a string table. Each row's first cell becomes a top-level
 * item holding a Word, and its later cells become that item's children. A null or empty cell ends
 * the row, so a row whose first cell is null or empty adds nothing.
 */
package rallemex;

import javafx.collections.ObservableList;
import javafx.scene.control.TreeItem;

class Array2TreeRoot {

    private final TreeItem root = new TreeItem();

    public Array2TreeRoot(String[][] array) {
        ObservableList children = root.getChildren();
        for (String[] strings : array) {
            TreeItem it = null;
            for (String string : strings) {
                if (string == null) {
                    break;
                } else if (string.isEmpty()) {
                    break;
                } else if (it == null) {
                    // Only the head word gets update(string, "", ""); child words keep the state
                    // their constructor gives them.
                    Word w = new Word(string);
                    w.update(string, "", "");
                    it = new TreeItem(w);
                } else {
                    it.getChildren().add(new TreeItem(new Word(string)));
                }

            }
            if (it != null) {
                children.add(it);
            }
        }
    }

    public TreeItem getRoot() {
        return root;
    }

    private String parse(String string, String key) {
        string = string.split("\\:P")[0];
        string = string.replaceAll("\\[K]", key);
        return string;
    }

}

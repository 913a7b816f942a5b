/*
 * Copies the word shown on a selected tree leaf into the search text field, so picking an entry
 * from the tree fills in the keyword.
 */
package rallemex;

import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeView;

/**
 * When a leaf of the tree is selected, its word will be showed on the keyword Txt
 */
public class TreeEventHandler implements EventHandler {

    private final TextField search;

    TreeEventHandler(TextField searchTextField) {
        this.search = searchTextField;
    }

    @Override
    public void handle(Event event) {
        TreeView source = (TreeView) event.getSource();
        TreeItem itm = (TreeItem) source.getSelectionModel().getSelectedItem();
        // The selection model returns null when nothing is selected, so that case is skipped.
        if (itm != null) {
            if (itm.isLeaf()) {
                // Only leaves are copied, not group headings, and their values must be Labels
                // (Word extends Label) for this cast to work.
                Label l = (Label) itm.getValue();
                System.out.println("Clicked " + l.getText());
                search.setText(l.getText());
            }

        }

    }

}

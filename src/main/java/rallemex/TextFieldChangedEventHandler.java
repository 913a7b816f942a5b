/*
 * Listens for text edits and makes the shared TreeManager refresh every word in the tree; the old
 * and new values are ignored, so any change triggers a full update.
 */
package rallemex;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

public class TextFieldChangedEventHandler implements ChangeListener<String>{

    private final TreeManager treeManager;

    TextFieldChangedEventHandler( TreeManager treeManager){
        this.treeManager=treeManager;
    }
    
    //ChangeListener Overriden Methods
    @Override
    public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
        treeManager.updateTree();
    }
    
}

/*
 * Loads a word tree from a bundled CSV resource into the tree view, then rewrites every leaf's
 * text from the plural, singular, region and year fields. updateTree reads the root that initData
 * installs, so initData has to run first; TextFieldChangedEventHandler then calls updateTree on
 * each field edit.
 */
package rallemex;

import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.scene.control.TextField;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeView;

/**
 * This class will help to initialize application managed tree
 */
class TreeManager {

    private final TreeView tv;
    private String[][] data;
    private final TextField tfPlu;
    private final TextField tfSin;
    private final TextField tfReg;
    private final TextField tfYear;

    public TreeManager(TreeView tv, TextField tfPlu, TextField tfSin, TextField tfReg, TextField tfYear) {
        this.tv = tv;
        this.tfPlu = tfPlu;
        this.tfSin = tfSin;
        this.tfReg = tfReg;
        this.tfYear = tfYear;
    }

    /**
     * initData will initialize the application managed tree from a csv resource
     */
    void initData() {
        // The resource name is resolved relative to this class's package.
        InputStream stream = getClass().getResourceAsStream("defaultList.csv");
        try {
            System.out.println(stream.available());
            CsvtoArraybyColomns csv = new CsvtoArraybyColomns(stream);
            String[][] array = csv.getArray();
            // The root is hidden, so its children, the branches, appear as the top-level items.
            tv.setRoot(new Array2TreeRoot(array).getRoot());
            tv.setShowRoot(false);
            // Runs once here so the leaves show filled-in text before any field is edited.
            updateTree();           

        } catch (IOException ex) {
            Logger.getLogger(TreeManager.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * This Method will apply the keyword, region and time to every word of the tree
     */
    void updateTree() {

        String reg = tfReg.getText();
        String year = tfYear.getText();
        // Only two levels are walked: root children that have children count as branches, and
        // their children are treated as Word leaves; deeper items are not visited.
        for (Object child : tv.getRoot().getChildren()) {
            if (child != null) {
                TreeItem branch = (TreeItem) child;
                if (!branch.isLeaf()) {
                    System.out.println("Branch");
                    for (Object leaf : branch.getChildren()) {
                        TreeItem itt = (TreeItem) leaf;
                        Word l = (Word) itt.getValue();
                        // Seeds containing :P take the plural field as keyword and the others take
                        // the singular one. For example, seed "[K] in [R]:P" with plural "cats"
                        // and region "Paris" becomes "cats in Paris".
                        if (l.isPlural()) {
                            l.update(tfPlu.getText(), year, reg);
                        } else {
                            l.update(tfSin.getText(), year, reg);
                        }
                    }
                }
            }
        }
    }

}

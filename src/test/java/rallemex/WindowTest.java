/*
 * Loads FXMLDocument.fxml with FXMLLoader and checks the window through its controller and the
 * fx:id namespace. It covers the template tree built from the seed fields, a leaf click filling
 * the search field, CSV templates longer than twenty rows, and picking a letter range in the
 * character map. The static controller and ids are shared by all tests, so window state carries
 * over between them, and window controls are touched only inside Fx.call. After the class, any
 * descendant process named p.lib is ended.
 */
package rallemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javafx.event.Event;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.TextField;
import javafx.scene.control.TreeItem;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The window as RalleMex loads it: the template tree and the letter map.
 */
public class WindowTest {

    static FXMLDocumentController controller;
    static Map<String, Object> ids;

    @BeforeClass
    public static void openWindow() throws Exception {
        // The controller starts PhantomJS (lib/p.lib), which is built for x86-64 only.
        Assume.assumeTrue("amd64".equals(System.getProperty("os.arch")));
        Fx.start();
        FXMLLoader loader = new FXMLLoader(RalleMex.class.getResource("FXMLDocument.fxml"));
        // Fx.call runs the load on the FX thread and waits up to 30 seconds, so a load failure
        // surfaces here.
        Fx.call(loader::load);
        controller = loader.getController();
        // The namespace maps each fx:id to its object; the tests use it to find fields and buttons
        // by id.
        ids = loader.getNamespace();
    }

    @AfterClass
    public static void endBrowser() {
        new ProcessKiller("p.lib");
    }

    static void click(Node node) {
        // Builds a primary-button single click (click count 1) at 0,0 and fires it straight at the
        // node, so its handlers run without a real mouse.
        Event.fireEvent(node, new MouseEvent(MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0, MouseButton.PRIMARY, 1,
                false, false, false, false, true, false, false, false, false, false, null));
    }

    @Test
    public void treeFillsTemplatesFromTheFieldsAndALeafClickSetsTheKeyword() throws Exception {
        // Setting the seed fields is expected to rebuild the tree at once, since the leaves are
        // read inside the same FX call.
        List<String> leaves = Fx.call(() -> {
            ((TextField) ids.get("tfPlu")).setText("laptops");
            ((TextField) ids.get("tfSin")).setText("laptop");
            ((TextField) ids.get("tfReg")).setText("London");
            ((TextField) ids.get("tfYear")).setText("2026");
            List<String> texts = new ArrayList<>();
            for (Object branch : controller.tv.getRoot().getChildren()) {
                // Null branches under the root are skipped.
                if (branch != null) {
                    for (Object leaf : ((TreeItem) branch).getChildren()) {
                        texts.add(((Word) ((TreeItem) leaf).getValue()).getText());
                    }
                }
            }
            return texts;
        });
        assertTrue(leaves.toString(), leaves.contains("buy laptop *"));
        assertTrue(leaves.toString(), leaves.contains("cheap laptops *"));
        assertTrue(leaves.toString(), leaves.contains("laptops in London *"));
        assertTrue(leaves.toString(), leaves.contains("best laptops 2026 *"));
        // Four branches are expected. Judging by the selection below, the first holds "cheap
        // laptops *" as its second leaf.
        assertEquals(4, controller.tv.getRoot().getChildren().size());

        String keyword = Fx.call(() -> {
            TreeItem buying = (TreeItem) controller.tv.getRoot().getChildren().get(0);
            buying.setExpanded(true);
            // Only the selection changes here. The click is expected to copy the selected leaf's
            // text into the search field.
            controller.tv.getSelectionModel().select(buying.getChildren().get(1));
            click(controller.tv);
            return ((TextField) ids.get("search")).getText();
        });
        assertEquals("cheap laptops *", keyword);
    }

    @Test
    public void templatesLoadPastTwentyRowsAndAPluralSeedTakesAnEmptyField() throws Exception {
        // Row 0 is the header "Many,Few", so data row 24 sits at index 24. Only row 1 gets a
        // second-column cell, "[K]:P".
        StringBuilder csv = new StringBuilder("Many,Few\n");
        for (int row = 1; row < 25; row++) {
            csv.append("[K] ").append(row).append(" *,").append(row == 1 ? "[K]:P" : "").append('\n');
        }
        String[][] columns = new CsvtoArraybyColomns(new ByteArrayInputStream(csv.toString().getBytes())).getArray();
        assertEquals("[K] 24 *", columns[0][24]);

        // Child 1 of the root is the "Few" column, whose first leaf is the "[K]:P" template.
        // Updating it with all-empty seeds is expected to give empty text rather than a leftover
        // template.
        TreeItem few = (TreeItem) new Array2TreeRoot(columns).getRoot().getChildren().get(1);
        Word plural = (Word) ((TreeItem) few.getChildren().get(0)).getValue();
        plural.update("", "", "");
        assertEquals("", plural.getText());
    }

    // Presses a range button, then the letter in the map that opens.
    static void pick(String rangeButton, String letter) {
        ((Button) ids.get(rangeButton)).fire();
        Button target = null;
        // The map holds rows of buttons, and every button is checked, so a later match wins. If
        // none matches, target stays null and fireEvent throws.
        for (Node row : ((Parent) controller.tpMap.getContent()).getChildrenUnmodifiable()) {
            for (Node b : ((Parent) row).getChildrenUnmodifiable()) {
                if (letter.equals(((Button) b).getText())) {
                    target = (Button) b;
                }
            }
        }
        click(target);
    }

    @Test
    public void letterMapSetsTheRangeForSingleAndDoubleLetters() throws Exception {
        CharacterMap map = Fx.call(() -> {
            // bA picks the start and bZ the end. Once picked, the map is expected to close and bZ
            // to show the chosen letter.
            pick("bA", "B");
            pick("bZ", "C");
            return (CharacterMap) controller.tpMap.getContent();
        });
        assertFalse(controller.tpMap.isVisible());
        assertEquals("C", ((Button) ids.get("bZ")).getText());
        assertEquals("B", map.getStartingPoint());
        assertEquals("C", map.getEndingPoint());
        assertEquals(CharacterMap.Single_Map, map.getMap_Type());

        Fx.call(() -> {
            ((CheckBox) ids.get("cbDoubleChar")).fire();
            pick("bZZ", "BB");
            return null;
        });
        assertFalse(((CheckBox) ids.get("cbSingleChar")).isSelected());
        assertEquals("AA", map.getStartingPoint());
        assertEquals("BB", map.getEndingPoint());
        assertEquals(CharacterMap.Double_Map, map.getMap_Type());
        assertEquals(6, map.getChildren().size()); // one grid of 26 letters, five to a row
    }
}

/*
 * Controller for the FXML window; it wires a keyword tree with four filter fields, a letter-range
 * picker, a background suggestion search and a KPlanner panel for login and keyword analysis.
 * Search, login and analyse run on plain threads, and any UI change those threads make goes back
 * through Platform.runLater via setDisable, setBStartSelected or KPlanner's own helpers.
 * initialize must run first, since the handlers depend on the treeManager, cMap, settingsFile and
 * kp it creates.
 */
package rallemex;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.PasswordField;
import javafx.scene.control.ProgressBar;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.control.TitledPane;
import javafx.scene.control.ToggleButton;
import javafx.scene.control.TreeView;
import javafx.scene.layout.AnchorPane;
import javafx.stage.FileChooser;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;

import javax.swing.JOptionPane;

import org.apache.commons.io.FileUtils;

public class FXMLDocumentController implements Initializable {

    @FXML
    TreeView tv;
    @FXML
    TextArea result;
    @FXML
    private TextField search, tfPlu, tfSin, tfReg, tfYear, tfSearchPosition, tfFound, tfUser, tfMLS, tfKEI, tfCPC, tfAnalyse;
    @FXML
    PasswordField tfPass;
    @FXML
    private CheckBox cbDoubleChar, cbSingleChar, cbYahoo, cbGoogle, cbSaveCSV, cbSaveTXT;
    @FXML
    private Button bA, bAA, bZ, bZZ, bLogin, bAnalyse, bSave;
    @FXML
    private ToggleButton bStart;
    @FXML
    TitledPane tpMap;
    @FXML
    ProgressBar pb1;
    @FXML
    AnchorPane pLogin, pKPlanner, pLoading;
    private TreeManager treeManager;
    private CharacterMap cMap;
    /**
     * Set on the search thread and read on the FX thread when the toggle is turned off; null until
     * the first search starts.
     */
    private volatile SugesstionFinder sf;

    private SettingsFile settingsFile;
    private KPlanner kp;

    @FXML
    private void handleDataChangedAction(ActionEvent event) {
        treeManager.updateTree();
    }

    @Override
    public void initialize(URL url, ResourceBundle rb) {

        // The four filter fields each get their own listener, all bound to this same treeManager.
        treeManager = new TreeManager(tv, tfPlu, tfSin, tfReg, tfYear);
        treeManager.initData();

        tv.setOnMouseClicked(new TreeEventHandler(search));
        tfPlu.textProperty().addListener(new TextFieldChangedEventHandler(treeManager));
        tfSin.textProperty().addListener(new TextFieldChangedEventHandler(treeManager));
        tfReg.textProperty().addListener(new TextFieldChangedEventHandler(treeManager));
        tfYear.textProperty().addListener(new TextFieldChangedEventHandler(treeManager));
        // initialize charMap
        cMap = new CharacterMap(tpMap);
        tpMap.setContent(cMap);

        // The map starts on single letters A..Z until a checkbox or a double-letter button
        // switches it.
        cMap.setChars(bA.getText(), bZ.getText());
        cMap.setMapType(CharacterMap.Single_Map);
        // Restores the credentials bLoginAction saved; a blank or missing value leaves its field
        // as it is.
        settingsFile = new SettingsFile();
        String user = settingsFile.getParam("user");
        if (user != null && !user.isEmpty()) {
            tfUser.setText(user);
        }
        String pass = settingsFile.getParam("pass");
        if (pass != null && !pass.isEmpty()) {
            tfPass.setText(pass);
        }
        kp = new KPlanner(pLogin, pLoading, pKPlanner, tfMLS, tfKEI, tfCPC, tfAnalyse);
    }

    /**
     * Keeps the letter-width checkboxes mutually exclusive and never both off: ticking one clears
     * the other and resets the map bounds and type, while unticking the selected one re-ticks it.
     */
    @FXML
    private void handlecbCharsAction(ActionEvent event) {
        CheckBox cb = (CheckBox) event.getSource();
        if (cb.isSelected()) {
            if (cb == cbSingleChar) {
                System.out.println(cb.getId());
                cbDoubleChar.setSelected(false);
                cMap.setChars(bA.getText(), bZ.getText());
                cMap.setMapType(CharacterMap.Single_Map);
            } else {
                System.out.println(cb.getId());
                cbSingleChar.setSelected(false);
                cMap.setChars(bAA.getText(), bZZ.getText());
                cMap.setMapType(CharacterMap.Double_Map);
            }
        } else {
            cb.setSelected(true);
        }
    }

    /**
     * Same pairing for the search engine; only cbGoogle's state is passed on to SugesstionFinder.
     */
    @FXML
    private void handlecbSearchAction(ActionEvent event) {
        CheckBox cb = (CheckBox) event.getSource();
        if (cb.isSelected()) {
            if (cb == cbGoogle) {
                System.out.println(cb.getId());
                cbYahoo.setSelected(false);
            } else {
                System.out.println(cb.getId());
                cbGoogle.setSelected(false);
            }
        } else {
            cb.setSelected(true);
        }
    }

    @FXML
    private void handleCharacterSelectionAction(ActionEvent event) {
        Button bStartChar;
        Button bEndChar;
        Button b = (Button) event.getSource();
        // Label length picks the range: "AA" or "ZZ" use the double buttons, "A" or "Z" the single
        // ones; the opposite checkbox is cleared, but neither is ticked here.
        if (b.getText().length() > 1) {
            cbSingleChar.setSelected(false);
            bStartChar = bAA;
            bEndChar = bZZ;
        } else {
            cbDoubleChar.setSelected(false);
            bStartChar = bA;
            bEndChar = bZ;
        }
        cMap.show(bStartChar, bEndChar, b);
    }

    /**
     * Selects the whole line under the caret. Example: text "ab\ncd" with caret 4 — line "ab"
     * brings wLength to 2, 3 is not below it, so element becomes 1 and wLength 3; "cd" brings it
     * to 5, the loop stops and 3..5 is selected.
     */
    @FXML
    private void handleTextAreaSelectAction(Event event) {
        int location = result.getCaretPosition();
        String[] lines = result.getText().split("\n", -1);
        System.out.println("Location " + location);
        int wLength = 0;
        int element = 0;
        for (String s : lines) {
            System.out.println("current word" + s);
            wLength += s.length();
            System.out.println("wLength" + wLength);
            if (location - 1 < wLength) {
                break;
            } else {
                element++;
                // Counts the newline that split removed, keeping wLength an offset into the full
                // text; the -1 split limit keeps trailing empty lines, so a caret at the very end
                // still lands on a line.
                wLength++;
            }
        }

        System.out.println("" + lines[element]);
        result.selectRange(wLength - lines[element].length(), wLength);
        System.out.println("Starting.. " + result.getCursor());
    }

    @FXML
    private void handlebStartAction(ActionEvent event) {
        if (bStart.isSelected()) {
            final String text = search.getText();
            // A search needs a * placeholder in the query; without one the toggle is reset and the
            // user is told.
            if (!text.contains("*")) {
                System.out.println("Please insert * mark");
                bStart.setSelected(false);
                JOptionPane.showMessageDialog(null, "Please insert * mark. eg: Sample *");
            } else {
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        System.out.println("Started");

                        // This runs off the FX thread, so when Start returns the toggle is cleared
                        // through Platform.runLater.
                        sf = new SugesstionFinder(pb1, tfSearchPosition, tfFound, cMap, text, cbGoogle.isSelected(), result);
                        sf.Start();
                        setBStartSelected(false);
                    }
                }).start();

            }

        } else {
            if (sf != null) {
                sf.stop(bStart);
                setBStartSelected(true);

            }

        }
    }

    @FXML
    private void bLoginAction(ActionEvent event) {
        final String user = tfUser.getText();
        final String pass = tfPass.getText();

        // Both fields must be filled; they are saved to the settings file before the login starts,
        // and KPlanner hides pLoading again when it finishes.
        if (!user.isEmpty() && !pass.isEmpty()) {
            SaveCredits(user, pass);
            pLogin.setVisible(false);
            pLoading.setVisible(true);

            new Thread(new Runnable() {

                @Override
                public void run() {
                    kp.login(user, pass);

                }
            }).start();

        } else {
            JOptionPane.showMessageDialog(null, "Please fill the required fields.");
        }

    }

    @FXML
    private void bAnalyseAction(ActionEvent event) {
        final String text = result.getSelectedText();
        // Analysis runs on its own thread, with the button disabled until kp.analyse returns.
        if (text.isEmpty()) {
            JOptionPane.showMessageDialog(null, "Please select somthing to analyse.");
        } else {
             bAnalyse.setDisable(true);

            new Thread(new Runnable() {

                @Override
                public void run() {
                   
                    kp.analyse(text);
                    setDisable(bAnalyse, false);
                }
            }).start();

        }

    }

    @FXML
    private void bSaveAction(ActionEvent event) {
        FileChooser fc=new FileChooser();
        File f=fc.showSaveDialog(null);
        if(f!=null){
        
           
            try {
                String path=f.getPath();
                String text = result.getText();
                // Each line is wrapped in double quotes for the CSV copy, while the TXT copy
                // strips every quote, including quotes that were in the text itself.
                String[]split = text.split("\n");
                String quotedText="";
                for(String s:split){
                    quotedText +="\""+s+"\""+System.getProperty( "line.separator" );
                }
                
                if(cbSaveTXT.isSelected()){

                   // Extensions are appended to the chosen path, so choosing report writes
                   // report.txt and/or report.csv; with neither box ticked nothing is written.
                   f=new File(path+".txt");
                FileUtils.writeStringToFile(f, quotedText.replaceAll("\"", ""));
                }
                if(cbSaveCSV.isSelected()){
                    f=new File(path+".csv");
                     FileUtils.writeStringToFile(f, quotedText);
                }
              
            } catch (IOException ex) {
                Logger.getLogger(FXMLDocumentController.class.getName()).log(Level.SEVERE, null, ex);
            }
        
        
       
        }
    }

   
    /**
     * Lets worker threads change a node by posting the change to the FX thread.
     */
    void setDisable(final Node node, final boolean disable) {
        Platform.runLater(new Runnable() {

            @Override
            public void run() {
                node.setDisable(disable);
            }
        });

    }

    private void SaveCredits(String user, String pass) {
        settingsFile.writeParam("user", user);
        settingsFile.writeParam("pass", pass);

    }

    void setBStartSelected(final boolean selected) {
        Platform.runLater(new Runnable() {

            @Override
            public void run() {
                bStart.setSelected(selected);
            }
        });

    }

    /**
     * Closing the window stops KPlanner's browser and helper process, then System.exit ends the
     * JVM along with any search or login thread still running.
     */
    void setStageAndSetupListeners(Stage stage) {
        stage.setOnCloseRequest(new EventHandler<WindowEvent>() {

            @Override

            public void handle(WindowEvent t) {
                kp.stop();
                System.exit(0);
            }
        });
    }

}

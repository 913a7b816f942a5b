/*
 * Starts the JavaFX application. It loads the window icon and FXMLDocument.fxml from the classpath
 * next to this class and gives the stage to the FXML controller so it can attach its listeners. It
 * then sets a minimum window size and shows the window.
 */
package rallemex;

import java.io.InputStream;

import javafx.application.Application;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.image.Image;
import javafx.stage.Stage;

public class RalleMex extends Application {

    @Override
    public void start(Stage stage) throws Exception {

        InputStream icon = this.getClass().getResourceAsStream("search.png");
        System.out.println("imagepath " + icon);

        stage.getIcons().setAll(new Image(icon));
        icon.close();
        stage.setTitle("Keyword Buddy");
        FXMLLoader loader = new FXMLLoader(getClass().getResource("FXMLDocument.fxml"));
        Parent root = loader.load();

        FXMLDocumentController controller = loader.getController();
        controller.setStageAndSetupListeners(stage);
        stage.setMinWidth(786);
        stage.setMinHeight(545);
        Scene scene = new Scene(root);
        stage.setScene(scene);
        stage.show();
    }

    public static void main(String[] args) {
        launch(args);

    }

    /**
     * Prints every capital letter from B to S inclusive by comparing one-character strings; both
     * ends pass because compareTo returns 0 for equal strings.
     */
    static void getChar() {
        String start = "B";
        String end = "S";
        for (char c = start.charAt(0); c <= 'Z'; c++) {

            if (start.compareTo("" + c) <= 0 && end.compareTo("" + c) > -1) {
                System.out.println("" + c);
            }
        }
        System.out.println("Done");
    }
}

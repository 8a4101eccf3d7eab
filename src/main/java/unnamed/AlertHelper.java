/*
 * Builds an untitled, image-less alert from a message, an integer type code and a timeout, and
 * hands it to DisplayManager for display.
 */
package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;

public class AlertHelper {
    public static void showAlert(String text, int type, int timeout) {
        AlertType alertType = toAlertType(type);
        Alert alert = new Alert("", text, null, alertType);
        alert.setTimeout(timeout);
        DisplayManager.show(alert);
    }

    /**
     * Code 2 gives ERROR and 3 gives WARNING; any other value falls back to INFO.
     */
    private static AlertType toAlertType(int type) {
        switch (type) {
        case 2:
            return AlertType.ERROR;
        case 3:
            return AlertType.WARNING;
        default:
            return AlertType.INFO;
        }
    }

}

/*
 * Platform hooks for MIDP 2.0 devices, most forwarding straight to lcdui or to application
 * classes. The lifecycle hooks and scheduleCheck are empty, and getPushConnections returns an
 * empty array, so calling them has no effect here.
 */
package unnamed;

import com.obraro.midp.MIDletEmailClient;

import java.util.Date;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;

public class UiHelper {

  public static String platformVersion = "midp20";

  public static void showBadSignal() {
    UiAlerts.showBadSignal();
  }

  public static void exit() {
    AppController.destroy(true);
  }

  public static String[] getPushConnections() {
    return EmptyArrays.EMPTY_STRINGS;
  }

  public static void onResume() {}
  public static void onExit() {}
  public static void onPause() {}
  public static void setSmallFont(StringItem item) {
    // Sets the system face, plain style and medium size.
    item.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
  }

  public static void scheduleCheck(String className, Date time, long interval) throws ClassNotFoundException, ConnectionNotFoundException {
  }

  public static void playNotification() {
    NotificationSound.playNotification();
  }

  public static void vibrate() {
    // Vibrates for 1000 milliseconds.
    MIDletEmailClient.display.vibrate(1000);
  }
  
  public static void clearForm(Form form) {
    form.deleteAll();
  }

  public static void clearList(List list) {
    list.deleteAll();
  }

  public static void setItemListener(final Item item, final ItemCommandHandler itemListener) {
    // Adapts the application's ItemCommandHandler to the lcdui listener, passing each command and
    // its source item on.
    item.setItemCommandListener(new ItemCommandListener() {
      private ItemCommandHandler listener = itemListener;
      public void commandAction(Command command, Item src) {
        listener.onItemCommand(command, src);
      }
    });
  }

  public static void addItemCommand(Item item, Command command) {
    item.addCommand(command);
  }

  public static void setCanvasTitle(Canvas canvas, String title) {
    canvas.setTitle(title);
  }

  public static Connection createConnection() throws AppException {
    // Always returns a new DefaultConnection; the declared AppException is not thrown here.
    return new DefaultConnection();
  }

  public static void appendText(Form form, String text) {
    // Wraps the text in a TextItem tied to this form before appending it.
    form.append(new TextItem(text, form));
  }
}

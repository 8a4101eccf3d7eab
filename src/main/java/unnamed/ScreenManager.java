package unnamed;

import com.obraro.midp.MIDletEmailClient;

import java.util.Hashtable;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

public class ScreenManager {
	private static ScreenManager instance = new ScreenManager();
	// Text that arrived while the application was paused, shown on resume.
	public static String pendingAction = "";
	// Where the address book returns to ("System.back").
	public static FormScreen currentWindow;
	public static ComposeMailForm currentForm;
	private static FormScreen current;
	private static FormScreen previous;
	private static boolean autoBack;
	private static boolean background;
	private static boolean locked;
	// The displayable last asked for: Display.setCurrent takes effect later, getCurrent() gives the old one until then.
	private static Displayable requested;
	private Hashtable icons = new Hashtable();

	public static ScreenManager getInstance() {
		return instance;
	}

	public synchronized void show(FormScreen screen, boolean rebuild) {
		if (screen == null || locked)
			return;
		if (rebuild)
			screen.show();
		requested = screen.getDisplayable();
		MIDletEmailClient.display.setCurrent(screen.getDisplayable());
		background = false;
		autoBack = false;
		if (screen.isVisible())
			setCurrent(screen);
	}

	public synchronized void setCurrent(FormScreen screen) {
		if (current != screen)
			previous = current;
		current = screen;
	}

	public synchronized void setCurrent(Displayable displayable) {
		if (locked)
			return;
		if (displayable == null)
			background = true;
		requested = displayable;
		MIDletEmailClient.display.setCurrent(displayable);
	}

	public void showAlert(String title, String text, AlertType type, int timeout) {
		Alert alert = new Alert(title, text, null, type);
		alert.setTimeout(timeout);
		Displayable next = MIDletEmailClient.display.getCurrent();
		if (locked)
			return;
		requested = alert;
		if (next == null || next instanceof Alert)
			MIDletEmailClient.display.setCurrent(alert);
		else
			MIDletEmailClient.display.setCurrent(alert, next);
	}

	public Image loadIcon(String path) {
		Image icon = (Image) icons.get(path);
		if (icon == null) {
			try {
				icon = Image.createImage(path);
				icons.put(path, icon);
			} catch (Exception e) {
				return null;
			}
		}
		return icon;
	}

	public void setAutoBack(boolean value) {
		autoBack = value;
		if (value)
			background = true;
	}

	public FormScreen getPreviousScreen() {
		return previous;
	}

	public static FormScreen getCurrentScreen() {
		return current;
	}

	public static Image loadImage(String path) throws AppException {
		try {
			return Image.createImage(path);
		} catch (Exception e) {
			throw new AppException();
		}
	}

	public static FormScreen getMainScreen() {
		return MainMenu.getInstance();
	}

	public static FormScreen getPendingScreen() {
		return autoBack ? current : null;
	}

	public static boolean isForeground() {
		return !MIDletEmailClient.paused && !background;
	}

	public static boolean isAlertShowing() {
		return current != null && MIDletEmailClient.display.getCurrent() != current.getDisplayable()
				&& requested != current.getDisplayable();
	}

	// Keeps the screen now shown (the reset-on-key-error confirmation) until the application exits.
	public static void goBack() {
		locked = true;
	}
}

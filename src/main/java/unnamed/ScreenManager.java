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
	// Screens asked for so far, the number of the last one put on the display, and the thread that put it there.
	private static int asked;
	private static int shown;
	private static Thread shownBy;
	private Hashtable icons = new Hashtable();

	public static ScreenManager getInstance() {
		return instance;
	}

	// A visible screen is current from the moment it is asked for, so a refresh of the screen it replaces skips.
	// It is built outside the manager's lock, under its own (building reads the mail stores, whose writers refresh
	// the menu through here); of the screens other threads ask for meanwhile, the one asked for last stays up.
	public void show(FormScreen screen, boolean rebuild) {
		int ticket;
		synchronized (this) {
			if (screen == null || locked)
				return;
			ticket = ++asked;
			if (screen.isVisible())
				setCurrent(screen);
		}
		if (rebuild)
			synchronized (screen) {
				screen.show();
			}
		synchronized (this) {
			if (locked || ticket < shown && shownBy != Thread.currentThread())
				return;
			shown(ticket);
			requested = screen.getDisplayable();
			MIDletEmailClient.display.setCurrent(requested);
			background = false;
			autoBack = false;
			if (screen.isVisible())
				setCurrent(screen);
		}
	}

	private static void shown(int ticket) {
		shown = ticket;
		shownBy = Thread.currentThread();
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
		shown(++asked);
		requested = displayable;
		MIDletEmailClient.display.setCurrent(displayable);
	}

	public synchronized void showAlert(String title, String text, AlertType type, int timeout) {
		Alert alert = new Alert(title, text, null, type);
		alert.setTimeout(timeout);
		Displayable next = MIDletEmailClient.display.getCurrent();
		if (locked)
			return;
		shown(++asked);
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

package unnamed;

import com.obraro.midp.MIDletEmailClient;

import java.util.Hashtable;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

public class ScreenManager {
	private static ScreenManager instance = new ScreenManager();
	// Text that arrived while the application was paused, shown on resume.
	public static String pendingMessage = "";
	// Where the address book returns to ("System.back").
	public static FormScreen currentWindow;
	public static ComposeMailForm currentForm;
	private static FormScreen current;
	private static FormScreen previous;
	private static boolean hidden;
	private static boolean background;
	private static boolean locked;
	// The screen last put on the display (null: an alert or another displayable): Display.setCurrent takes effect
	// later, getCurrent() gives the old displayable until then.
	private static FormScreen requested;
	// That old displayable: while getCurrent() still gives it, an alert goes back to the requested screen.
	private static Displayable replaced;
	// Screens asked for so far, and the number of the last one put on the display.
	private static int asked;
	private static int shown;
	// The display's event thread. MicroEmulator's command menu is not thread-safe (a screen built on another thread
	// while the event thread showed one killed the event thread): what other threads ask of the display is done
	// there, in the order asked.
	private static Thread eventThread;
	private Hashtable icons = new Hashtable();

	public static ScreenManager getInstance() {
		return instance;
	}

	// A visible screen is current from the moment it is asked for, so a refresh of the screen it replaces skips.
	// It is built and put on the display on the event thread, unless a screen asked for later (the user's, there)
	// is up by then.
	public void show(final FormScreen screen, final boolean rebuild) {
		final int ticket;
		synchronized (this) {
			if (screen == null || locked)
				return;
			// One counter orders all display requests, screens and plain displayables alike.
			ticket = ++asked;
			if (screen.isVisible())
				setCurrent(screen);
		}
		Runnable build = new Runnable() {
			public void run() {
				// Superseded: with screens 3 and 4 asked and 4 put up first, 3 returns here.
				if (ticket < shown)
					return;
				if (rebuild)
					screen.show();
				synchronized (ScreenManager.this) {
					// hidden (Hide): a rebuilt screen waits for the resume
					if (locked || hidden && rebuild)
						return;
					shown = ticket;
					// Taken before setCurrent, since getCurrent() keeps giving this displayable
					// until the switch happens; showAlert compares against it.
					replaced = MIDletEmailClient.display.getCurrent();
					requested = screen;
					MIDletEmailClient.display.setCurrent(screen.getDisplayable());
					background = false;
					hidden = false;
					if (screen.isVisible())
						setCurrent(screen);
				}
			}
		};
		onEventThread(build);
	}

	// Runs the request now on the event thread, else there, behind what is queued.
	static void onEventThread(Runnable request) {
		onEventThread(MIDletEmailClient.display, request);
	}

	// The same on the display of the MIDlet that runs (the address book's own without the client).
	static void onEventThread(Display display, final Runnable request) {
		// eventThread is known only after the first callSerially, so until then every request is
		// queued.
		if (Thread.currentThread() == eventThread) {
			request.run();
			return;
		}
		display.callSerially(new Runnable() {
			public void run() {
				eventThread = Thread.currentThread();
				try {
					request.run();
				} catch (RuntimeException e) {
					// as on the thread that asked: the request is lost, the event thread goes on
					DebugLog.log("ScreenManager >> " + e);
				}
			}
		});
	}

	public synchronized void setCurrent(FormScreen screen) {
		// Showing the current screen again keeps previous, so going back does not lead to itself.
		if (current != screen)
			previous = current;
		current = screen;
	}

	public void setCurrent(final Displayable displayable) {
		onEventThread(new Runnable() {
			public void run() {
				synchronized (ScreenManager.this) {
					if (locked)
						return;
					// A null displayable sends the application to the background; isForeground()
					// stays false until the next show() builds.
					if (displayable == null)
						background = true;
					// Takes a number too, so show() builds asked earlier are dropped.
					shown = ++asked;
					requested = null;
					MIDletEmailClient.display.setCurrent(displayable);
				}
			}
		});
	}

	public void showAlert(final String title, final String text, final AlertType type, final int timeout) {
		onEventThread(new Runnable() {
			public void run() {
				synchronized (ScreenManager.this) {
					Alert alert = new Alert(title, text, null, type);
					alert.setTimeout(timeout);
					Displayable next = MIDletEmailClient.display.getCurrent();
					// The display has not switched yet: the alert returns to the requested screen,
					// not to the one leaving.
					if (requested != null && next == replaced)
						next = requested.getDisplayable();
					if (locked)
						return;
					shown = ++asked;
					requested = null;
					// Display.setCurrent(Alert, Displayable) rejects a null or Alert next screen,
					// so then the alert is shown alone.
					if (next == null || next instanceof Alert)
						MIDletEmailClient.display.setCurrent(alert);
					else
						MIDletEmailClient.display.setCurrent(alert, next);
				}
			}
		});
	}

	public Image loadIcon(String path) {
		Image icon = (Image) icons.get(path);
		// A failed load is not cached: null is returned and the next call tries again.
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

	public void setHidden(boolean value) {
		// Clearing hidden leaves background set; only a screen put up by show() clears it.
		hidden = value;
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
		return hidden ? current : null;
	}

	public static boolean isForeground() {
		return !MIDletEmailClient.paused && !background;
	}

	public static boolean isAlertShowing() {
		// An alert is assumed when the current screen is not on the display, is not still waiting
		// to appear, and the application is not hidden.
		return current != null && MIDletEmailClient.display.getCurrent() != current.getDisplayable()
				&& requested != current && !hidden;
	}

	// Keeps the screen now shown (the reset-on-key-error confirmation) until the application exits.
	public static void lockDisplay() {
		onEventThread(new Runnable() {
			public void run() {
				// Set on the event thread, so requests already queued still run and later ones
				// stop at their locked check.
				locked = true;
			}
		});
	}
}

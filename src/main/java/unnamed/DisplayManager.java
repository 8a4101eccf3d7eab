package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class DisplayManager {
	private static MIDlet midlet;
	private static Display display;
	private static Displayable current;

	public static void register(MIDlet m) {
		midlet = m;
		display = Display.getDisplay(m);
	}

	// On the event thread, after the screen put up there that started the task showing this (the wait screen).
	public static void show(final Displayable d) {
		// The display is read once here, so the deferred runnable targets the display registered
		// when show was called.
		final Display shownOn = display;
		ScreenManager.onEventThread(shownOn, new Runnable() {
			public void run() {
				shownOn.setCurrent(d);
			}
		});
		// Alerts are not recorded, so getDisplayable keeps returning the screen underneath an
		// alert.
		if (!(d instanceof Alert))
			current = d;
	}

	public static Displayable getDisplayable() {
		return current;
	}

	public static void exit() {
		midlet.notifyDestroyed();
	}
}

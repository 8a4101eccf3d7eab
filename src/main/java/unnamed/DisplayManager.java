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

	public static void show(Displayable d) {
		display.setCurrent(d);
		if (!(d instanceof Alert))
			current = d;
	}

	public static Displayable getDisplayable() {
		return current;
	}

	public static void reset() {
		midlet.notifyDestroyed();
	}
}

/*
 * Keeps the running MIDlet in a static field so any code can exit the application; setMidlet must
 * be called first with a MIDletEmailClient, because destroy casts to that class before it notifies
 * the platform.
 */
package unnamed;

import com.obraro.midp.MIDletEmailClient;

import javax.microedition.midlet.MIDlet;

public class AppController {
	private static MIDlet midlet;

	public static void setMidlet(MIDlet m) {
		midlet = m;
	}

	public static MIDlet getMidlet() {
		return midlet;
	}

	public static void exitApp() {
		destroy(true);
	}

	public static void destroy(boolean unconditional) {
		((MIDletEmailClient) midlet).destroyApp(unconditional);
		midlet.notifyDestroyed();
	}
}

package com.obraro.midp;

import java.io.InputStream;
import java.util.Date;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

import unnamed.AppConfig;
import unnamed.AppController;
import unnamed.AsyncTask;
import unnamed.GatewayIpManager;
import unnamed.HomeScreen;
import unnamed.Launcher;
import unnamed.LocalizedStrings;
import unnamed.MailFolderCache;
import unnamed.MailboxRefresher;
import unnamed.MainMenu;
import unnamed.Preferences;
import unnamed.ProgressGauge;
import unnamed.ScreenManager;
import unnamed.UiAlerts;
import unnamed.UiHelper;
import unnamed.WelcomeScreen;

public class MIDletEmailClient extends MIDlet {
	public static Display display;
	private static String serverAddress;
	public static boolean connected;
	private boolean initialized = false;
	public static boolean ready;
	public static String aesKey;
	public static String phoneNumber = "";
	public static String platform = "";
	public static boolean paused;
	public boolean logSession;
	
	private static boolean started;
	public static boolean noEmailAccount;
	private static final String[] knownModels = {
		"nokia7610",
		"nokia6600",
		"nokia3650"
	};

	/**
	 * Called on first launch and on every resume. Once initialized is true, only a pending message
	 * or pending screen is shown.
	 */
	public void startApp() {
		display = Display.getDisplay(this);
		
		// Select the language.
		boolean languageOk = selectLanguage();
			
		// Show the progress form.
		if (!initialized) showWaitScreen();

		// Load the application preferences.
		Preferences.load();

		// On resume no wait screen is built, so this advances the gauge created on the first
		// start.
		ProgressGauge.getCurrent().increment();
		paused = false;

		// Determine how to handle the next action.
		if (initialized) {
			// An empty string means no message. A pending message takes priority over a pending
			// screen and is cleared so it is shown only once.
			if (!"".equals(ScreenManager.pendingMessage)) {
				showPendingMessage();
				ScreenManager.pendingMessage = "";
				return;
			}
			if (ScreenManager.getPendingScreen() != null) {
				ScreenManager.getInstance().show(ScreenManager.getPendingScreen(), false);
				return;
			}
			// Nothing is pending, so the current display stays as it is.
			return;
		}
		
		// Start the application.
		initialize();

		// Determine if the user needs to complete the setup wizard.
		if (!Preferences.isAccountSet() && AppConfig.useEmomeUi && AppConfig.emomeBundle && AppConfig.isConsumer()) {
			ScreenManager.getInstance().show(new WelcomeScreen(), true);
			return;
		}

		// Determine whether to start the application in the background or to display
		// the home screen.
		if (languageOk) startBackground();
		else ScreenManager.getInstance().show(new HomeScreen(null), true);
	}

	private void showWaitScreen() {
		Form form = new Form("");
		// The gauge has a maximum of 10. A first start with a valid language reaches 5: here,
		// startApp, loadAesKey, end of initialize and startBackground.
		ProgressGauge.create(LocalizedStrings.get("請稍候..."), 10);
		form.append(ProgressGauge.getCurrent());
		ProgressGauge.getCurrent().increment();
		display.setCurrent(form);
	}

	/**
	 * started is set by startBackground. Before that a plain message is used instead of the
	 * new-email alert.
	 */
	private static void showPendingMessage() {
		// Display the selected screen.
		if (started) UiAlerts.showNewEmailAlert(ScreenManager.pendingMessage, false);
		else UiAlerts.showMessage(ScreenManager.pendingMessage, false);
	}

	private boolean selectLanguage() {
		// Load the stored language setting.
		String language = Preferences.get(Preferences.LANGUAGE);
		// A stored value equal to the key's own value counts as unset. The value from Preferences
		// must not be null.
		if (language.equals(Preferences.LANGUAGE.value)) {
			// Read the application language, if possible.
			language = getAppProperty("strLanguage");
			if (language == null) return false;
		}
		
		// Determine if the language value is valid.
		if (!language.equals("EN") && !language.equals("GB") && !language.equals("Big5")) return false;
		
		// Write the new language setting to the preferences store.
		Preferences.put(Preferences.LANGUAGE, language);

		return true;
	}

	/**
	 * Sets started first so pending messages use the new-email alert. Inbox and folder refreshes
	 * run as two separate tasks with no fixed order.
	 */
	public static void startBackground() {
		started = true;
		new AsyncTask() {
			public void run() {
				MailboxRefresher.refreshInbox();
			}
		}.execute();
		new AsyncTask() {
			public void run() {
				MailboxRefresher.refreshFolders();
			}
		}.execute();
		ProgressGauge.getCurrent().increment();
		
		Launcher.launch();
		UiHelper.onPause();
	}

	/**
	 * Matches on the platform property, not on AppConfig.deviceName like the two checks below.
	 */
	public static boolean isP910() {
		return platform.toLowerCase().indexOf("p910") != -1;
	}
	public static boolean isP900() {
		return AppConfig.deviceName.toLowerCase().indexOf("p900") != -1;
	}
	public static boolean isNokia6680() {
		return AppConfig.deviceName.toLowerCase().indexOf("nokia 6680") != -1;
	}

	/**
	 * Reads descriptor, platform, key and settings before initialized is set. The remaining steps
	 * follow it.
	 */
	private void initialize() {
		// Store a pointer to the singleton MIDlet.
		AppController.setMidlet(this);

		// Load the default gateway server address.
		serverAddress = readServerAddress();

		// Load the application platform.
		platform = System.getProperty("microedition.platform");

		// Load the AES key of the gateway protocol.
		loadAesKey();

		// Load the configuration settings.
		AppConfig.getInstance().loadSettings();
		initialized = true;
		
		// Load the stored phone number.
		phoneNumber = Preferences.get(Preferences.phoneKey);
		
		// Reload the gateway IP list.
		GatewayIpManager.getInstance().reloadIpList();

		// Initialize the mail folders.
		MailFolderCache.initFolders();

		// Start the application in the background.
		if (!Preferences.getPushSetting().equals("0")) UiHelper.onResume();

		// Update the main menu.
		MainMenu.getInstance().populateMenu();

		ProgressGauge.getCurrent().increment();
	}

	public void pauseApp() {
		paused = true;
	}

	/**
	 * Schedules a check for this class name at now plus ms. Exceptions go to the caller.
	 */
	private void recordSession(long ms) throws ClassNotFoundException, ConnectionNotFoundException, SecurityException {
		Date after = new Date();
		UiHelper.scheduleCheck(getClass().getName(), after, ms);
	}

	public void destroyApp(boolean unconditional) {
		UiHelper.onExit();

		// Runs only when logSession is set: one check 60000 ms (one minute) after exit. Any
		// failure is ignored so exit goes on.
		if (logSession) {
			// Schedule the next check.
			try {
				recordSession(60000);
			}
			catch (Exception e) {
				// Do nothing.
			}
		}
	}

	public static String getServerAddress() {
		return serverAddress;
	}

	private String readServerAddress() {
		// Read the address from the application properties in the deployed descriptor.
		String server = getAppProperty("strServerIPPort");
		if (server != null && !"".equals(server.trim()))
			return server;

		// Read the address from the local gateway file.
		return readResourceText("/gw.gwl");
	}

	private void loadAesKey() {
		aesKey = Preferences.get(Preferences.AES_KEY);

		// Read the key from the installation archive if no value was stored.
		if (aesKey.equals(Preferences.AES_KEY.value))
			aesKey = readResourceText("/login.png");

		ProgressGauge.getCurrent().increment();
	}
	
	/**
	 * Keeps only bytes 33 to 126, dropping spaces, line breaks and control bytes, e.g. "a b\r\n"
	 * gives "ab". A missing resource gives "". A read error returns what was read so far.
	 */
	private String readResourceText(String resourcePath) {
		// Open a reader on the resource path.
		InputStream in = getClass().getResourceAsStream(resourcePath);
		StringBuffer value = new StringBuffer("");
		
		// Read the value of the setting in the resource.
		int c = 0;
		while (in != null && c != -1) {
			try {
				c = in.read();
			}
			catch (Exception e) {
				break;
			}
			
			// The final -1 from end of stream fails this test, so it is never appended.
			if (c > 32 && c < 127) value.append((char)c);
		}
		
		try {
			if (in != null) in.close();
		}
		catch (Exception e) {
			// Do nothing.
		}
		
		return value.toString();
	}

	/**
	 * Only the platform is lower-cased, so entries must be lower case to match. A null platform
	 * gives false.
	 */
	public static boolean platformMatches(String[] others) {
		if (platform != null) {
			for (int i = 0; i < others.length; i++) {
				// Return true if the current platform string matches one of the supplied strings.
				if (platform.toLowerCase().indexOf(others[i]) != -1) return true;
			}
		}
		return false;
	}
}

package jobs;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import stubs.StandIns;
import unnamed.Preferences;

/** Test helper: the stand-in servers and the suite's own JAD settings, for the job tests. */
public final class Suite {
	public static final String CLIENT = "com.obraro.midp.MIDletEmailClient";
	/** The loopback address the stand-ins listen on (-Dstandins.host lets several test runs share a machine). */
	public static final String HOST = System.getProperty("standins.host", "127.0.0.1");
	private static StandIns servers;

	private Suite() {
	}

	/** Starts the stand-in servers once for this JVM, with their default settings. */
	public static synchronized StandIns servers() throws IOException {
		if (servers == null) {
			Properties settings = StandIns.defaults();
			settings.setProperty("host", HOST);
			// a test may set other stand-in settings before the first call, e.g. standins.password=0000
			for (String name : System.getProperties().stringPropertyNames())
				if (name.startsWith("standins.") && !name.equals("standins.host"))
					settings.setProperty(name.substring("standins.".length()), System.getProperty(name));
			servers = StandIns.start(settings);
		}
		return servers;
	}

	/** The settings of one edition's JAD (src/main/jad), as the phone reads them. */
	public static Map<String, String> jad(String edition) throws IOException {
		Map<String, String> props = new HashMap<>();
		for (String line : Files.readAllLines(Paths.get("src/main/jad", edition + ".jad"), StandardCharsets.UTF_8)) {
			int colon = line.indexOf(':');
			if (colon > 0 && !line.contains("${") && !line.startsWith("MIDlet-"))
				props.put(line.substring(0, colon).trim(), line.substring(colon + 1).trim().replace("127.0.0.1", HOST));
		}
		return props;
	}

	/** The AES key the gateway hands out at login: the text of /login.png keeping 0x21-0x7E, as the client reads it. */
	public static String aesKey() throws IOException {
		return new String(Files.readAllBytes(Paths.get("src/main/resources/login.png")), StandardCharsets.ISO_8859_1)
				.replaceAll("[^\\x21-\\x7e]", "");
	}

	/**
	 * For Phone.start's {@code before}: the stores as the first login left them (LoginScreen: language, AES key, logged-in
	 * flag, phone and password), so the client starts with the silent re-login (job J3).
	 */
	public static void loggedInEarlier() {
		try {
			Preferences.put(Preferences.LOGIN_IMAGE, aesKey());
		} catch (IOException e) {
			throw new AssertionError(e);
		}
		Preferences.put(Preferences.LANGUAGE, "Big5");
		Preferences.put(Preferences.loggedInKey, "1");
		Preferences.put(Preferences.phoneKey, "0912345678");
		Preferences.put(Preferences.KEY_PASSWORD, "1234");
	}

	/** Starts the client of one edition and logs in as the stand-ins' user through the login screen (job J2). */
	public static void startLoggedIn(String edition) throws Exception {
		startClient(edition);
		Phone.type("行動電話號碼", "0912345678");
		Phone.type("密碼", "1234");
		Phone.command("啟動");
		Phone.waitFor("收件匣");
	}

	/** Starts the email client of one edition against the stand-ins. */
	public static void startClient(String edition) throws Exception {
		servers();
		Phone.start(CLIENT, jad(edition));
	}
}

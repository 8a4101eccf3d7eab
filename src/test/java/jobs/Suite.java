package jobs;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;

import jakarta.mail.internet.MimeMessage;
import stubs.StandIns;
import unnamed.AccountRecord;
import unnamed.BlobStore;
import unnamed.DataStore;
import unnamed.DateUtil;
import unnamed.MailRecord;
import unnamed.MailStorage;
import unnamed.Preferences;

/** Test helper: the stand-in servers and the suite's own JAD settings, for the job tests. */
public final class Suite {
	public static final String CLIENT = "com.obraro.midp.MIDletEmailClient";
	/** The loopback address the stand-ins listen on (-Dstandins.host lets several test runs share a machine). */
	public static final String HOST = System.getProperty("standins.host", "127.0.0.1");
	/**
	 * Shared by every test in the JVM, started lazily by servers() and never stopped here.
	 */
	private static StandIns servers;

	private Suite() {
	}

	/** Starts the stand-in servers once for this JVM, with their default settings. */
	public static synchronized StandIns servers() throws IOException {
		// Starts only on the first call, so standins.* properties set after that have no effect.
		if (servers == null) {
			// Defaults first, then HOST, then each standins.* system property with the prefix
			// stripped. standins.host is skipped so HOST stays the one value used by both the
			// servers and the JAD rewrite.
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
		// The path is relative to the working directory, so tests must run from the project root.
		for (String line : Files.readAllLines(Paths.get("src/main/jad", edition + ".jad"), StandardCharsets.UTF_8)) {
			int colon = line.indexOf(':');
			if (colon > 0 && !line.contains("${") && !line.startsWith("MIDlet-"))
				props.put(line.substring(0, colon).trim(), line.substring(colon + 1).trim().replace("127.0.0.1", HOST));
		}
		return props;
	}

	/** The AES key the gateway hands out at login: the text of /login.png keeping 0x21-0x7E, as the client reads it. */
	public static String aesKey() throws IOException {
		// ISO-8859-1 maps each byte to one char, so the regex filters bytes and keeps only
		// printable ASCII without the space.
		return new String(Files.readAllBytes(Paths.get("src/main/resources/login.png")), StandardCharsets.ISO_8859_1)
				.replaceAll("[^\\x21-\\x7e]", "");
	}

	/**
	 * For Phone.start's {@code before}: the stores as the first login left them (LoginScreen: language, AES key, logged-in
	 * flag, phone and password; the gateway list), so the client starts with the silent re-login.
	 */
	public static void loggedInEarlier() {
		try {
			Preferences.put(Preferences.AES_KEY, aesKey());
			// The port comes from StandIns' defaults, not from any standins.* override.
			Preferences.put(Preferences.GATEWAY_LIST, HOST + ":" + StandIns.defaults().getProperty("gateway.port"));
		} catch (IOException e) {
			throw new AssertionError(e);
		}
		Preferences.put(Preferences.LANGUAGE, "Big5");
		Preferences.put(Preferences.loggedInKey, "1");
		Preferences.put(Preferences.phoneKey, "0912345678");
		Preferences.put(Preferences.KEY_PASSWORD, "1234");
	}

	/** Starts the client of one edition and logs in as the stand-ins' user through the login screen. */
	public static void startLoggedIn(String edition) throws Exception {
		// A null before stores nothing ahead of the start.
		startLoggedIn(jad(edition), null);
	}

	/** The same with these JAD settings, on a phone {@code before} fills first (see Phone.start). */
	public static void startLoggedIn(Map<String, String> jad, Runnable before) throws Exception {
		servers();
		Phone.start(CLIENT, jad, before);
		login("0912345678", "1234");
		// The inbox label marks a finished login.
		Phone.waitFor("收件匣");
	}

	/** Types a phone number and password into the login screen and starts. */
	public static void login(String phone, String password) {
		Phone.type("行動電話號碼", phone);
		Phone.type("密碼", password);
		Phone.command("啟動");
	}

	/** Starts the email client of one edition against the stand-ins. */
	public static void startClient(String edition) throws Exception {
		servers();
		Phone.start(CLIENT, jad(edition));
	}

	/**
	 * From the main menu: the Debug Console's POP3 settings form set to the stand-ins' mailbox "tester", sending by
	 * SMTP or through the gateway, receiving by CMPOP accounts or that POP3 mailbox; back at the main menu.
	 */
	public static void setPop3(boolean smtp, boolean cmpop) {
		Phone.select("Debug Console");
		Phone.command("編輯");
		Phone.type("Email", "tester@localhost");
		Phone.type("Account", "tester");
		Phone.type("Password", "secret");
		Phone.type("POP3 Server IP", HOST);
		Phone.type("POP3 Server Port", "110");
		// Index 1 picks SMTP or CMPOP, index 0 the gateway or the POP3 mailbox.
		Phone.choose("Send Email Type", smtp ? 1 : 0, true);
		Phone.choose("Server Type", cmpop ? 1 : 0, true);
		Phone.command("確定");
		Phone.waitFor("Debug Console");
		Phone.command("返回");
		Phone.waitFor("收件匣");
	}

	/** A text mail to tester@localhost. */
	public static MimeMessage mail(String from, String subject, String body) {
		// ServerSetupTest.SMTP only supplies the session used to build the message; nothing is
		// sent.
		return GreenMailUtil.createTextEmail("tester@localhost", from, subject, body, ServerSetupTest.SMTP);
	}

	/** Puts a mail into the stand-in mailbox of "tester" (as the mail server got it); gives its UID there. */
	public static long deliver(MimeMessage mail) throws Exception {
		GreenMail greenMail = servers().greenMail();
		GreenMailUser tester = greenMail.getUserManager().getUser("tester");
		tester.deliver(mail);
		// The last UID in the inbox is taken as the one just delivered, which holds while no other
		// delivery runs at the same time.
		long[] uids = greenMail.getManagers().getImapHostManager().getInbox(tester).getMessageUids();
		return uids[uids.length - 1];
	}

	/** This time yesterday, as the mails' strDate. */
	public static String yesterday() {
		// 86,400,000 ms is 24 hours.
		return DateUtil.formatTimestamp(new Date(System.currentTimeMillis() - 86400000L));
	}

	/**
	 * Stores a read mail of amy@example.com with this subject and date in the inbox's day store, as a download stores it;
	 * {@code fields}: other field names and values, in pairs.
	 */
	public static MailRecord storeMail(String subject, String date, String... fields) throws InterruptedException {
		MailRecord mail = new MailRecord();
		mail.put("strMailSaveType", "1");
		mail.put("strSender", "amy@example.com");
		mail.put("strDate", date);
		mail.put("strSubject", subject);
		mail.put("strIsRead", "1");
		// Fields come in name/value pairs; an odd count throws on the last name.
		for (int i = 0; i < fields.length; i += 2)
			mail.put(fields[i], fields[i + 1]);
		// storing refreshes the main menu
		Phone.run(() -> MailStorage.storeMail(DataStore.dateKey(mail), mail));
		return mail;
	}

	/** For Phone.start's {@code before}: the CMPOP account an earlier run saved on the CMPOP stand-in, SMTP on port 25. */
	public static void cmpopAccountSaved() {
		AccountRecord account = new AccountRecord(-1);
		account.put("strUserServerSettingName", "CMPOP");
		account.put("strEmailAddress", "tester@139.com");
		account.put("strMailServerIP", HOST);
		account.put("strMailServerPort", "10110");
		account.put("strMailAccount", "tester");
		account.put("strMailPassword", "secret");
		account.put("strSmtpServerPort", "25");
		// Stored before the client starts, so the client finds the account when it loads its
		// settings.
		BlobStore.addRecord("CMPOPAccountSetting", account.getItems());
	}
}

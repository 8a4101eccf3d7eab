package jobs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

import com.obraro.midp.MIDletEmailClient;

import unnamed.BlobStore;
import unnamed.MailRecord;
import unnamed.ScreenManager;

/** The main menu's rows with their counters, Help, About, Connection status, Hide and resume, Exit. */
public class MainMenuTest {

	@Test
	public void menuRowsAndCommands() throws Exception {
		Suite.servers();
		Map<String, String> jad = Suite.jad("enterprise");
		// An extra JAD property on top of the enterprise set.
		jad.put("strIsAddHidden", "1");
		Phone.start(Suite.CLIENT, jad, () -> {
			// Runs before the MIDlet starts, so the draft is already in its record store when the
			// menu first counts drafts.
			Suite.loggedInEarlier();
			MailRecord draft = new MailRecord();
			draft.put("strSubject", "Unfinished");
			BlobStore.addRecord("PushEmailDraft", draft.getItems());
		});
		Phone.waitFor("草　稿 (1)");

		Phone.command("說明");
		Phone.waitFor("9、關於PushEmail：");
		Phone.command("返回");
		menu();
		Phone.select("關於PushEmail");
		// the version with the edition's letter: "e" for the enterprise JAD
		String about = Phone.text(Phone.waitFor("Copyright"));
		assertTrue(about, about.matches("(?s).*\\nv\\.[0-9.]+\\.e\\n.*"));
		Phone.command("OK");
		menu();
		// Connection status reports the push connection, so it must be ready before the answer is
		// checked.
		Phone.waitUntil(d -> MIDletEmailClient.ready, "push connection ready");
		Phone.command("連線狀態");
		Phone.waitFor("線上");
		Phone.command("OK");
		menu();

		// Hide puts the client in the background (the phone shows its own screen); resuming it shows the menu again
		Phone.command("隱藏");
		assertFalse(ScreenManager.isForeground());
		Display display = Display.getDisplay(MIDletBridge.getCurrentMIDlet());
		// Another screen on the display, as the phone shows one while the client is hidden.
		display.setCurrent(new Form("the phone's own screen"));
		Phone.waitFor("the phone's own screen");
		// a mail that arrives meanwhile leaves the phone's screen up, and is counted on the menu at the resume
		Suite.storeMail("While hidden", Suite.yesterday(), "strIsRead", "0");
		// The new mail must not bring the client back to the front.
		Phone.waitFor("the phone's own screen");
		MIDletAccess midlet = MIDletBridge.getMIDletAccess(MIDletBridge.getCurrentMIDlet());
		// Pause and then start, the calls the emulator makes when the user returns to the client.
		midlet.pauseApp();
		midlet.startApp();
		// The inbox row now counts the mail stored while hidden: 1 unread of 1.
		Phone.list("收件匣 (1/1)");
		assertTrue(ScreenManager.isForeground());

		Phone.command("離開");
		Phone.waitEnded();
	}

	private static void menu() {
		Phone.list("收件匣");
	}
}

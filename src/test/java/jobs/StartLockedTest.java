package jobs;

import static org.junit.Assert.assertEquals;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

import unnamed.Preferences;

/** The start after an encryption-key error: the alert, whose OK wipes every store and ends the client. */
public class StartLockedTest {

	@Test
	public void encryptionErrorAlertResetsThePhone() throws Exception {
		Suite.servers();
		// before runs ahead of the client, so it starts on stores holding a logged-in state plus
		// the encryption-error flag.
		Phone.start(Suite.CLIENT, Suite.jad("enterprise"), () -> {
			Suite.loggedInEarlier();
			Preferences.put(Preferences.ENCRYPTION_ERROR_KEY, "1");
		});
		Phone.waitFor("加密金鑰錯誤");
		Phone.waitFor("(023-1)");
		Phone.command("確定");
		Phone.waitEnded();
		String[] stores = RecordStore.listRecordStores();
		// MIDP's listRecordStores gives null when no store exists, so null and empty both count as
		// wiped.
		assertEquals(0, stores == null ? 0 : stores.length);
	}
}

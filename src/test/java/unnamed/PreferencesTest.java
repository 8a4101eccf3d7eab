package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

/** Settings as MIDletEmailClient, LoginScreen and SettingsForm read and write them; account records as the syncs keep them. */
public class PreferencesTest {

	@Before
	public void freshPhone() throws Exception {
		Rms.reset();
	}

	@Test
	public void readsTheStoredValueElseTheDefaultEvenBeforeLoad() {
		// a language chosen in an earlier run: MIDletEmailClient reads it before Preferences.load()
		GlobalSetting earlier = new GlobalSetting(Preferences.LANGUAGE.key, "GB");
		// Written straight to the store, past Preferences, so the value read next can only come
		// from RMS.
		BlobStore.addRecord(earlier.getStoreName(), earlier.getItems());
		assertEquals("GB", Preferences.get(Preferences.LANGUAGE));
		// RETAIN_DAYS is stored nowhere, so its default "7" is returned.
		assertEquals("7", Preferences.get(Preferences.RETAIN_DAYS));
		assertFalse(Preferences.isAccountSet());

		// one row per key, the last write wins, and it survives a reload
		Preferences.put(Preferences.LANGUAGE, "EN");
		Preferences.putBool(Preferences.loggedInKey, true);
		Preferences.load();
		assertEquals("EN", Preferences.get(Preferences.LANGUAGE));
		assertTrue(Preferences.isAccountSet());
		// Two keys give two rows: "EN" replaced the "GB" row instead of adding a third.
		assertEquals(2, BlobStore.listRecordIds("GlobalSetting").size());
	}

	@Test
	public void accountRecordsAreReplacedByTheirSettingName() {
		int work = Preferences.saveRecord(account("work", "a@example.com"));
		int home = Preferences.saveRecord(account("home", "b@example.com"));
		// the next sync (command 42) brings "work" again
		assertEquals(work, Preferences.saveRecord(account("work", "c@example.com")));
		assertTrue(home != work);

		Vector accounts = Preferences.getAccountSettings();
		assertEquals(2, accounts.size());
		BaseRecord first = (BaseRecord) accounts.elementAt(0);
		assertEquals("c@example.com", first.get("strEmailAddress"));
		// intRecordID holds the record id as a decimal string.
		assertEquals(String.valueOf(work), first.get("intRecordID"));

		Preferences.deleteAccountSetting(work);
		assertEquals(1, Preferences.getAccountSettings().size());
	}

	private static MailAccountSetting account(String name, String address) {
		ServerResponse r = new ServerResponse();
		r.put("strUserServerSettingName", name);
		r.put("strEmailAddress", address);
		return new MailAccountSetting(r);
	}
}

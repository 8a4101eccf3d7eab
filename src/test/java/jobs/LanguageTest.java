package jobs;

import static org.junit.Assert.assertEquals;

import java.util.Map;

import org.junit.Test;

import unnamed.Preferences;

/** J5: a JAD without a valid strLanguage starts on the language screen; the settings' 語系設定 switches the texts. */
public class LanguageTest {

	@Test
	public void languageIsChosenAtFirstStartAndChangedInTheSettings() throws Exception {
		Map<String, String> jad = Suite.jad("enterprise");
		jad.put("strLanguage", "fr");
		Suite.servers();
		Phone.start(Suite.CLIENT, jad);
		Phone.waitFor("English");
		Phone.choose("", 2, true);
		Phone.command("確定");

		Phone.type("Mobile number", "0912345678");
		Phone.type("Password", "1234");
		Phone.command("啟動");
		Phone.waitFor("Inbox");
		assertEquals("EN", Preferences.get(Preferences.LANGUAGE));

		Phone.select("Settings");
		Phone.select("Language");
		Phone.choose("", 0, true);
		Phone.command("確定");
		Phone.waitFor("喜好設定");
		assertEquals("Big5", Preferences.get(Preferences.LANGUAGE));
	}
}

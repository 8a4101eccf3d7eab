package jobs;

import static org.junit.Assert.assertEquals;

import java.util.Map;

import org.junit.Test;

import unnamed.Preferences;

/** A JAD without a language opens the language screen; the chosen language carries the start on to the login screen. */
public class StartTest {

	@Test
	public void missingLanguageAsksForItThenShowsTheLoginScreen() throws Exception {
		Suite.servers();
		Map<String, String> jad = Suite.jad("enterprise");
		// Without strLanguage the client asks for the language before it shows the login screen.
		jad.remove("strLanguage");
		Phone.start(Suite.CLIENT, jad);
		Phone.waitFor("語系設定");
		Phone.choose("", 2, true); // English (the choice group has no label)
		Phone.command("確定");
		Phone.waitFor("Mobile number:");
		// Choice index 2 is stored as "EN".
		assertEquals("EN", Preferences.get(Preferences.LANGUAGE));
	}
}

package jobs;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import unnamed.Preferences;

/**
 * The settings' 語系設定 switches the texts to the chosen column of /language.txt (here GB; EN: StartTest, the first
 * start's language screen).
 */
public class LanguageTest {

	@Test
	public void settingsSwitchTheTextsToTheChosenLanguage() throws Exception {
		Suite.startLoggedIn("enterprise");
		Phone.select("系統設定");
		Phone.select("語系設定");
		Phone.choose("", 1, true); // GB (the choice group has no label)
		Phone.command("確定");
		// The settings title in the GB column shows that the texts have switched.
		Phone.waitFor("喜好设置");
		assertEquals("GB", Preferences.get(Preferences.LANGUAGE));
	}
}

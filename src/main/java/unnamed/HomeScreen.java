/*
 * Lets the user pick the interface language and stores its code in Preferences. LANGUAGES and the
 * choice labels share indexes, so the selected index maps straight to a code, e.g. English at
 * index 2 gives "EN".
 */
package unnamed;

import com.obraro.midp.MIDletEmailClient;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

/**
 * 語系設定：繁體 (Big5) / 简体 (GB) / English (EN)
 * parent 為 null 時是程式啟動時的語系選擇，確定後繼續啟動
 */
public class HomeScreen extends FormScreen {
	private static final String[] LANGUAGES = { "Big5", "GB", "EN" };
	private ChoiceGroup languageChoice = new ChoiceGroup("", Choice.EXCLUSIVE,
			new String[] { "繁體中文", "简体中文", "English" }, null);
	private FormScreen parent;

	public HomeScreen(FormScreen parent) {
		this.parent = parent;
		initForm(LocalizedStrings.get("語系設定"));
	}

	public void buildContent() {
		form.append(languageChoice);
		String language = Preferences.get(Preferences.LANGUAGE);
		// Preselects the stored language; if the stored value matches no code, the group keeps its
		// default selection.
		for (int i = 0; i < LANGUAGES.length; i++) {
			if (LANGUAGES[i].equals(language))
				languageChoice.setSelectedIndex(i, true);
		}
	}

	public Displayable getDisplayable() {
		return form;
	}

	public Command[] getCommands() {
		if (parent == null)
			return new Command[] { CommandSet.CMD_OK };
		return new Command[] { CommandSet.CMD_OK, CommandSet.CMD_BACK };
	}

	public void commandAction(Command c, Displayable d) {
		if (c == CommandSet.CMD_OK) {
			Preferences.put(Preferences.LANGUAGE, LANGUAGES[languageChoice.getSelectedIndex()]);
			LocalizedStrings.reload();
			// At startup there is no screen to return to, so the background start takes over
			// instead of showing parent.
			if (parent == null) {
				MIDletEmailClient.startBackground();
				return;
			}
		}
		// Back reaches this line without saving, so the stored language is left unchanged.
		ScreenManager.getInstance().show(parent, true);
	}
}

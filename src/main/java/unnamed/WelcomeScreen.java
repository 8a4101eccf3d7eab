/*
 * Shows a form titled with the product name and a welcome line. Exit quits, and the other command
 * either opens HomeScreen or starts the client in the background.
 */
package unnamed;

import com.obraro.midp.MIDletEmailClient;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.StringItem;

/**
 * 快遞郵個人版 (emome) 的歡迎畫面，開始使用後繼續啟動程式
 */
public class WelcomeScreen extends FormScreen {

	public WelcomeScreen() {
		initForm(LocalizedStrings.get(AppConfig.productName));
	}

	public void buildContent() {
		appendFormText(form, new StringItem("", ""),
				LocalizedStrings.get("歡迎使用") + " " + LocalizedStrings.get("中華電信「快遞郵」"));
	}

	public Displayable getDisplayable() {
		return form;
	}

	public Command[] getCommands() {
		return new Command[] { CommandSet.CMD_START_EXPRESS_MAIL, CommandSet.CMD_EXIT };
	}

	/**
	 * Any command other than CMD_EXIT acts as start; HomeScreen opens while the stored language
	 * still equals LANGUAGE's own value.
	 */
	public void commandAction(Command c, Displayable d) {
		if (c == CommandSet.CMD_EXIT) {
			AppController.exitApp();
		} else if (Preferences.LANGUAGE.value.equals(Preferences.get(Preferences.LANGUAGE))) {
			// 尚未選擇語系
			ScreenManager.getInstance().show(new HomeScreen(null), true);
		} else {
			MIDletEmailClient.startBackground();
		}
	}
}

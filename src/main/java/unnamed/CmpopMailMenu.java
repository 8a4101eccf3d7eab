package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 * CMPOP信箱設定：帳號只存在手機上，儲存前先以 POP3 驗證
 */
public class CmpopMailMenu extends MailSettingListScreen {
	/**
	 * One shared instance; open only changes where Back returns to.
	 */
	private static CmpopMailMenu instance = new CmpopMailMenu();

	private CmpopMailMenu() {
		initLists(LocalizedStrings.get("CMPOP信箱設定"), List.IMPLICIT);
	}

	public static FormScreen open(FormScreen parent) {
		instance.backScreen = parent;
		return instance;
	}

	public Vector loadAccounts() {
		return Preferences.getAccounts();
	}

	public Command[] getCommands() {
		// Edit needs an account to select, so it is offered only when the list is not empty. This
		// menu has no delete.
		if (accounts.size() > 0)
			return new Command[] { CommandSet.CMD_ADD, CommandSet.CMD_EDIT, CommandSet.CMD_BACK };
		return new Command[] { CommandSet.CMD_ADD, CommandSet.CMD_BACK };
	}

	public void commandAction(Command c, Displayable d) {
		int index = currentList.getSelectedIndex();
		if (c == CommandSet.CMD_ADD) {
			AccountSettingForm form = MailAccountForm.forAccount(this, -1);
			// 新帳號：中國移動信箱；儲存時 MailAccountForm 以帳號取代 @ 之前的部分，只留下網域
			form.accountSetting = new AccountRecord(-1);
			form.accountSetting.put("strEmailAddress", "@139.com");
			ScreenManager.getInstance().show(form, true);
		} else if (c == CommandSet.CMD_EDIT || c == List.SELECT_COMMAND) {
			ScreenManager.getInstance().show(MailAccountForm.forAccount(this,
					((BaseRecord) accounts.elementAt(index)).getId()), true);
		} else {
			ScreenManager.getInstance().show(backScreen, true);
		}
	}
}

package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 * 信箱帳號設定 (企業版)：帳號存在伺服器上
 */
public class AccountSettingsMenu extends MailSettingListScreen {
	/**
	 * One shared instance; open only changes where Back returns to.
	 */
	private static AccountSettingsMenu instance = new AccountSettingsMenu(LocalizedStrings.get("信箱帳號設定"));

	AccountSettingsMenu(String title) {
		initLists(title, List.IMPLICIT);
	}

	public static FormScreen open(FormScreen parent) {
		instance.backScreen = parent;
		return instance;
	}

	public Vector loadAccounts() {
		return Preferences.getAccountSettings();
	}

	// 刪除帳號 (command 34)
	public Runnable deleteTask(BaseRecord account) {
		return new MailSettingSaveTask((MailAccountSetting) account, this);
	}

	// 同步帳號清單 (command 42)
	public AccountListSyncTask syncTask() {
		return new EnterpriseAccountSync(true, this);
	}

	public Command[] getCommands() {
		Vector commands = new Vector(6);
		commands.addElement(CommandSet.CMD_ADD);
		// Edit, Delete and Set default need a selected account, so they are offered only when the
		// list is not empty.
		if (accounts.size() > 0) {
			commands.addElement(CommandSet.CMD_EDIT);
			commands.addElement(CommandSet.CMD_DELETE);
			commands.addElement(CommandSet.CMD_SET_DEFAULT_ACCOUNT);
		}
		commands.addElement(CommandSet.CMD_SYNC_MAILBOX_SETTINGS);
		commands.addElement(CommandSet.CMD_BACK);
		return toCommandArray(commands);
	}

	public void commandAction(Command c, Displayable d) {
		int index = currentList.getSelectedIndex();
		if (c == CommandSet.CMD_ADD) {
			// Record id -1 opens the form for a new account.
			ScreenManager.getInstance().show(SessionUtil.openAccountForm(this, -1), true);
		} else if (c == CommandSet.CMD_EDIT || c == List.SELECT_COMMAND) {
			ScreenManager.getInstance().show(SessionUtil.openAccountForm(this, account(index).getId()), true);
		} else if (c == CommandSet.CMD_DELETE) {
			ScreenManager.getInstance().show(MessageForm.showRunnable("", LocalizedStrings.get("請稍候..."),
					deleteTask(account(index))), true);
		} else if (c == CommandSet.CMD_SET_DEFAULT_ACCOUNT) {
			selectAccount(index);
		} else if (c == CommandSet.CMD_SYNC_MAILBOX_SETTINGS) {
			syncTask().start();
		} else {
			ScreenManager.getInstance().show(backScreen, true);
		}
	}

	private BaseRecord account(int index) {
		return (BaseRecord) accounts.elementAt(index);
	}
}

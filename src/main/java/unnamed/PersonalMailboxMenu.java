package unnamed;

import java.util.Vector;

/**
 * 個人信箱設定 (個人版)
 */
public class PersonalMailboxMenu extends AccountSettingsMenu {
	/**
	 * One shared instance: open replaces backScreen on every call, so the parent from the latest
	 * call is kept.
	 */
	private static PersonalMailboxMenu instance = new PersonalMailboxMenu();

	private PersonalMailboxMenu() {
		super(LocalizedStrings.get("個人信箱設定"));
	}

	public static FormScreen open(FormScreen parent) {
		instance.backScreen = parent;
		return instance;
	}

	public Vector loadAccounts() {
		return Preferences.getAccounts();
	}

	public Runnable deleteTask(BaseRecord account) {
		return new MailSettingLoadTask((BundleRecord) account, this);
	}

	public AccountListSyncTask syncTask() {
		return new ConsumerScreen(true, this);
	}
}

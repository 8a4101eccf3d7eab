package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 * Singleton list menu; the entry at each menuItems index must match the row at that index in
 * buildContent.
 */
public class SettingsMenu extends FormScreen {

	/**
	 * Declared before instance, so the vector already exists when the static block fills it with
	 * instance.
	 */
	private static Vector menuItems = new Vector(5);
	private static SettingsMenu instance = new SettingsMenu();
	private FormScreen parent;

	private SettingsMenu() {
		initLists(LocalizedStrings.get("系統設定"), List.IMPLICIT);
	}

	/**
	 * Each call replaces parent on the shared instance, so Back returns to the most recent caller.
	 */
	public static SettingsMenu of(FormScreen parent) {
		instance.parent = parent;
		return instance;
	}

	static {
		// These conditions mirror buildContent in the same order; changing one side only shifts
		// every later row onto the wrong screen.
		menuItems.addElement(SettingsForm.open(instance));
		if (!AppConfig.isCmpopStandard())
			menuItems.addElement(WhiteListMenu.openFor(instance));
		if (AppConfig.isEnterprise())
			menuItems.addElement(AccountSettingsMenu.open(instance));
		if (AppConfig.isConsumer())
			menuItems.addElement(PersonalMailboxMenu.open(instance));
		if (AppConfig.isCmpopStandard() || AppConfig.isCmpopNotSame())
			menuItems.addElement(CmpopMailMenu.open(instance));
	
		// hasAdvancedSettings gates both this entry and its row, so the two stay paired.
		if (hasAdvancedSettings()) 
			menuItems.addElement(new ChangePasswordForm(instance));
								
		// Added unconditionally, matching the last row that buildContent always appends.
		menuItems.addElement(new HomeScreen(instance));
	}
	
	private static boolean hasAdvancedSettings(){
		return AppConfig.isEnterprise()
		 || AppConfig.isCmpopNotSame()
		 || AppConfig.useSinaUi;
	}

	public void buildContent() {
		currentList.append(LocalizedStrings.get("喜好設定"),
				ScreenManager.getInstance().loadIcon("/pref.png"));

		if (!AppConfig.isCmpopStandard()) {
			currentList.append(LocalizedStrings.get("郵件規則設定"),
					ScreenManager.getInstance()
							.loadIcon("/ruleSetting.png"));
		}

		if (AppConfig.isEnterprise())
			currentList.append(LocalizedStrings.get("信箱帳號設定"),
					ScreenManager.getInstance()
							.loadIcon("/mailAccount.png"));

		if (AppConfig.isConsumer())
			currentList.append(LocalizedStrings.get("個人信箱設定"),
					ScreenManager.getInstance()
							.loadIcon("/mailAccount.png"));

		if (AppConfig.isCmpopStandard() || AppConfig.isCmpopNotSame())
			currentList.append(LocalizedStrings.get("CMPOP信箱設定"),
					ScreenManager.getInstance()
							.loadIcon("/mailAccount.png"));
		
		if (hasAdvancedSettings()) currentList.append(
				LocalizedStrings.get("變更密碼"),
				ScreenManager.getInstance()
						.loadIcon("/changePasswd.png"));
			
			currentList.append(
					LocalizedStrings.get("語系設定"),
					ScreenManager.getInstance()
							.loadIcon("/language.png"));

	}

	public Displayable getDisplayable() {
		return currentList;
	}

	public Command[] getCommands() {
		return new Command[] { CommandSet.CMD_OK, CommandSet.CMD_BACK };
	}

	public void commandAction(Command c, Displayable d) {
		// Any command other than OK or list select returns to parent.
		if (c != CommandSet.CMD_OK && c != List.SELECT_COMMAND) {
			ScreenManager.getInstance().show(parent, true);
		} else {
			int index = ((List) d).getSelectedIndex();
			// Rows with no matching entry are ignored.
			if (index < menuItems.size()) {
				FormScreen screen = (FormScreen) menuItems
						.elementAt(index);
				ScreenManager.getInstance().show(screen, true);
			}
		}
	}
	
}

/*
 * Shows mail rules in one implicit list with checkbox icons: administrator rules first with gray
 * icons, then one item that toggles the global mail-rule setting, then user rules. Subclasses
 * supply both rule lists, the new-rule factory and one extra command. Select, edit and delete map
 * the list index back to a rule through getRuleAt, so buildContent must run before commands are
 * handled. Changes go through tasks behind a wait screen, and administrator rules only produce a
 * refusal message.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

public abstract class MailRuleListForm extends FormScreen {
	/**
	 * These hold the rules in on-screen order, and getRuleAt reads from them, so they must match
	 * what buildContent appended.
	 */
	private Vector adminRules = new Vector(2);
	private Vector userRules = new Vector(2);

	private Image checkedGrayImage, uncheckedGrayImage;
	private Image checkedImage, uncheckedImage;

	/**
	 * List position of the toggle item, equal to the number of administrator rules; e.g. with 2
	 * admin rules it sits at index 2.
	 */
	private int enableItemIndex = 0;

	/**
	 * Screen shown on Back, also passed to the blacklist and whitelist screens.
	 */
	public FormScreen parent;

	public MailRuleListForm(String title) {
		initLists(title, List.IMPLICIT);

		// If a load throws, the exception is swallowed, and that image and every later one stay
		// null.
		try {
			checkedGrayImage = ScreenManager.loadImage("/checkGray.png");
			uncheckedGrayImage = ScreenManager.loadImage("/uncheckGray.png");
			checkedImage = ScreenManager.loadImage("/check.png");
			uncheckedImage = ScreenManager.loadImage("/uncheck.png");
		} catch (AppException ex) {
		}
	}

	/**
	 * The order is required: appendAdminRules sets enableItemIndex, and user rules must follow the
	 * toggle item for getRuleAt's offset to hold.
	 */
	public void buildContent() {
		appendAdminRules();
		appendEnableItem();
		appendUserRules();
	}

	private void appendUserRules() {
		// Replaces the previous vector so index lookups use the rules just appended.
		userRules = loadUserRules();

		for (int i = 0; i < userRules.size(); i++) {
			MailRule rule = (MailRule) userRules.elementAt(i);

			if (rule.isEnabled())
				currentList.append(describeRule(rule), checkedImage);
			else
				currentList.append(describeRule(rule), uncheckedImage);
		}
	}

	private void appendEnableItem() {
		if (Preferences.isMailRuleEnabled())
			currentList.append(LocalizedStrings.get("啟用郵件規則設定"), checkedImage);
		else
			currentList.append(LocalizedStrings.get("啟用郵件規則設定"), uncheckedImage);
	}

	private void appendAdminRules() {
		adminRules = loadAdminRules();

		for (int i = 0; i < adminRules.size(); i++) {
			MailRule rule = (MailRule) adminRules.elementAt(i);

			if (rule.isEnabled())
				currentList.append(describeRule(rule), checkedGrayImage);
			else
				currentList.append(describeRule(rule), uncheckedGrayImage);
		}

		enableItemIndex = adminRules.size();
	}

	public abstract Vector loadUserRules();

	public abstract Vector loadAdminRules();

	/**
	 * Builds the label as target word, space, match string, then an administrator suffix for admin
	 * rules; intTarget "1" picks one target label, and any other value picks the other.
	 */
	private static String describeRule(MailRule rule) {
		String ruleDirection = "", adminFlag = "";

		if (rule.isAdmin())
			adminFlag = " (" + LocalizedStrings.get("管理者") + ")";

		if (rule.get("intTarget").equals("1"))
			ruleDirection = LocalizedStrings.get("寄件者");
		else
			ruleDirection = LocalizedStrings.get("主旨");

		return ruleDirection + ' ' + rule.get("strMatchString") + adminFlag;
	}

	public Displayable getDisplayable() {
		return currentList;
	}

	/**
	 * Add, the subclass's extra command, sync and Back are always offered; edit and delete are
	 * added only when the list has items.
	 */
	public Command[] getCommands() {
		Vector vector = new Vector(3);
		vector.addElement(CommandSet.CMD_ADD);
		if (currentList.size() > 0) {
			vector.addElement(CommandSet.CMD_EDIT);
			vector.addElement(CommandSet.CMD_DELETE);
		}
		vector.addElement(getExtraCommand());
		vector.addElement(CommandSet.CMD_SYNC_MAIL_RULES);
		vector.addElement(CommandSet.CMD_BACK);
		return toCommandArray(vector);
	}

	public abstract Command getExtraCommand();

	public void commandAction(Command cmd, Displayable d) {
		// The local list shadows the field; the selected index comes from the displayable that
		// raised the command.
		List currentList = (List) d;
		int selectedIndex = currentList.getSelectedIndex();

		if (cmd == CommandSet.CMD_ADD) {
			onNew();
		} else if (cmd == List.SELECT_COMMAND) {
			onSelect(selectedIndex);
		} else if (cmd == CommandSet.CMD_EDIT) {
			onEdit(selectedIndex);
		} else if (cmd == CommandSet.CMD_DELETE) {
			onDelete(selectedIndex);
		} else if (cmd == CommandSet.CMD_SHOW_BLACKLIST) {
			onShowBlacklist();
		} else if (cmd == CommandSet.CMD_SHOW_WHITELIST) {
			onShowWhitelist();
		} else if (cmd == CommandSet.CMD_SYNC_MAIL_RULES) {
			onSync();
		} else if (cmd == CommandSet.CMD_BACK) {
			// back
			ScreenManager.getInstance().show(parent, true);
		}
	}

	/**
	 * The toggle item flips the global setting; any other index flips that rule's own enable flag.
	 */
	private void onSelect(int selectedIndex) {
		if (selectedIndex == enableItemIndex)
			onToggleRulesEnabled();
		else
			// toggle
			onToggle(selectedIndex);
	}

	private void onNew() {
		MailRule rule = newRule();
		ScreenManager.getInstance().show(MatchRuleScreen.open(this, rule), true);
	}

	public abstract MailRule newRule();

	private void onShowWhitelist() {
		ScreenManager.getInstance().show(WhiteListMenu.openFor(parent), true);
	}

	private void onShowBlacklist() {
		ScreenManager.getInstance().show(BlacklistSettings.forScreen(parent), true);
	}

	private void onSync() {
		ScreenManager.getInstance().show(MessageForm.showRunnable("", LocalizedStrings.get("請稍候..."), new MailSyncTask(true, this)), true);
	}

	/**
	 * Saves the inverted global flag through an update task behind a wait screen; the list items
	 * are not changed here.
	 */
	private void onToggleRulesEnabled() {
		String enableValue = toggledFlag(Preferences.isMailRuleEnabled());
		GlobalSetting[] items = { Preferences.mailRuleSetting };
		String[] values = { enableValue };

		ScreenManager.getInstance().show(MessageForm.showRunnable("", LocalizedStrings.get("請稍候..."), new UpdateRecordsTask(items, values, this)), true);
	}

	private void onEdit(int selectedIndex) {
		if (selectedIndex == enableItemIndex)
			return;

		MailRule rule = null;

		try {
			rule = getRuleAt(selectedIndex);
		} catch (AppException ex) {
			return;
		}

		// Administrator rules are read-only: a message is shown with this screen as the redirect
		// target.
		if (rule.isAdmin()) {
			ScreenManager.getInstance().show(MessageForm.showWithRedirect("", LocalizedStrings.get("無法變更管理者設定"), this, -2, false), true);
		} else {
			ScreenManager.getInstance().show(MatchRuleScreen.open(this, rule), true);
		}
	}

	private void onDelete(int selectedIndex) {
		if (selectedIndex == enableItemIndex)
			return;

		MailRule rule = null;

		try {
			rule = getRuleAt(selectedIndex);
		} catch (AppException ex) {
			return;
		}

		if (rule.isAdmin()) {
			ScreenManager.getInstance().show(MessageForm.showWithRedirect("", LocalizedStrings.get("無法變更管理者設定"), this, -2, false), true);
		} else {
			ScreenManager.getInstance().show(MessageForm.showRunnable("", LocalizedStrings.get("請稍候..."), new RuleDeleteTask(rule, this, this)), true);
		}
	}

	private void onToggle(int selectedIndex) {
		if (selectedIndex == enableItemIndex)
			return;

		MailRule rule = null;

		try {
			rule = getRuleAt(selectedIndex);
		} catch (AppException ex) {
			return;
		}

		if (rule.isAdmin()) {
			ScreenManager.getInstance().show(MessageForm.showWithRedirect("", LocalizedStrings.get("無法變更管理者設定"), this, -2, false), true);
		} else {
			// The rule object held in userRules is changed before the save task runs, so the
			// in-memory list already carries the new state.
			rule.put("intEnable", invertEnable(rule.get("intEnable")));
			ScreenManager.getInstance().show(MessageForm.showRunnable("", LocalizedStrings.get("請稍候..."), new RuleSaveTask(rule, this, this)), true);
		}
	}

	/**
	 * Maps a list index to a rule: below enableItemIndex it is an admin rule, above it the user
	 * rule at index minus admin count minus one. E.g. with 2 admin and 3 user rules, index 4
	 * becomes 4 - 3 = 1, the second user rule.
	 */
	private MailRule getRuleAt(int selectedIndex) throws AppException {
		// the enable item is not a rule
		if (selectedIndex == enableItemIndex)
			throw new AppException();

		if (selectedIndex < adminRules.size())
			return (MailRule) adminRules.elementAt(selectedIndex);

		// other list
		selectedIndex -= adminRules.size() + 1;

		return (MailRule) userRules.elementAt(selectedIndex);
	}

	/**
	 * Only "1" counts as enabled, so "1" becomes "0" and any other value, including null, becomes
	 * "1".
	 */
	private static String invertEnable(String enableValue) {
		return toggledFlag("1".equals(enableValue));
	}

	private static String toggledFlag(boolean enabled) {
		return enabled ? "0" : "1";
	}
}

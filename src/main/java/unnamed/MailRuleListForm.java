package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

public abstract class MailRuleListForm extends FormScreen {
	private Vector ruleList = new Vector(2);
	private Vector extraItems = new Vector(2);

	private Image checkedGrayImage, uncheckedGrayImage;
	private Image checkedImage, uncheckedImage;

	private int addIndex = 0;

	public FormScreen parent;

	public MailRuleListForm(String title) {
		initLists(title, 3);

		try {
			checkedGrayImage = ScreenManager.loadImage("/checkGray.png");
			uncheckedGrayImage = ScreenManager.loadImage("/uncheckGray.png");
			checkedImage = ScreenManager.loadImage("/check.png");
			uncheckedImage = ScreenManager.loadImage("/uncheck.png");
		} catch (AppException ex) {
		}
	}

	public void buildContent() {
		appendCurrentRules();
		appendEnableItem();
		appendRules();
	}

	private void appendRules() {
		extraItems = loadExtraItems();

		for (int i = 0; i < extraItems.size(); i++) {
			MailRule rule = (MailRule) extraItems.elementAt(i);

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

	private void appendCurrentRules() {
		ruleList = attachCommands();

		for (int i = 0; i < ruleList.size(); i++) {
			MailRule rule = (MailRule) ruleList.elementAt(i);

			if (rule.isEnabled())
				currentList.append(describeRule(rule), checkedGrayImage);
			else
				currentList.append(describeRule(rule), uncheckedGrayImage);
		}

		addIndex = ruleList.size();
	}

	public abstract Vector loadExtraItems();

	public abstract Vector attachCommands();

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
			onHelp();
		} else if (cmd == CommandSet.CMD_SHOW_WHITELIST) {
			onShowForm();
		} else if (cmd == CommandSet.CMD_SYNC_MAIL_RULES) {
			onSync();
		} else if (cmd == CommandSet.CMD_BACK) {
			// back
			ScreenManager.getInstance().show(parent, true);
		}
	}

	private void onSelect(int selectedIndex) {
		if (selectedIndex == addIndex)
			onSyncRules();
		else
			// toggle
			onToggle(selectedIndex);
	}

	private void onNew() {
		MailRule rule = getSelectedRule();
		ScreenManager.getInstance().show(MatchRuleScreen.show(this, rule), true);
	}

	public abstract MailRule getSelectedRule();

	private void onShowForm() {
		ScreenManager.getInstance().show(WhiteListMenu.openFor(parent), true);
	}

	private void onHelp() {
		ScreenManager.getInstance().show(BlacklistSettings.forScreen(parent), true);
	}

	private void onSync() {
		ScreenManager.getInstance().show(MessageForm.showRunnable("", LocalizedStrings.get("請稍候..."), new MailSyncTask(true, this)), true);
	}

	private void onSyncRules() {
		String enableValue = enableFlagString(Preferences.isMailRuleEnabled());
		GlobalSetting[] items = { Preferences.mailRuleSetting };
		String[] values = { enableValue };

		ScreenManager.getInstance().show(MessageForm.showRunnable("", LocalizedStrings.get("請稍候..."), new UpdateRecordsTask(items, values, this)), true);
	}

	private void onEdit(int selectedIndex) {
		if (selectedIndex == addIndex)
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
			ScreenManager.getInstance().show(MatchRuleScreen.show(this, rule), true);
		}
	}

	private void onDelete(int selectedIndex) {
		if (selectedIndex == addIndex)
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
		if (selectedIndex == addIndex)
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
			rule.put("intEnable", invertEnable(rule.get("intEnable")));
			ScreenManager.getInstance().show(MessageForm.showRunnable("", LocalizedStrings.get("請稍候..."), new RuleSaveTask(rule, this, this)), true);
		}
	}

	private MailRule getRuleAt(int selectedIndex) throws AppException {
		// the enable item is not a rule
		if (selectedIndex == addIndex)
			throw new AppException();

		if (selectedIndex < ruleList.size())
			return (MailRule) ruleList.elementAt(selectedIndex);

		// other list
		selectedIndex -= ruleList.size() + 1;

		return (MailRule) extraItems.elementAt(selectedIndex);
	}

	private static String invertEnable(String enableValue) {
		return enableFlagString("1".equals(enableValue));
	}

	private static String enableFlagString(boolean enable) {
		return enable ? "0" : "1";
	}
}

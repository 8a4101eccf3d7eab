/*
 * Edits one filter rule: which field to match and the text to match in it. open sets the shared
 * instance's parent screen and rule. buildContent titles the form as a whitelist or blacklist rule
 * and loads the rule's values. Save validates the text, writes it back into the rule and hands the
 * rule to a RuleSaveTask behind a wait message.
 */
package unnamed;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

public class MatchRuleScreen extends FormScreen
{
    private static MatchRuleScreen INSTANCE = new MatchRuleScreen();
    private FormScreen parentScreen;

    private MailRule rule;
    /**
     * Choice index 0 is stored as intTarget 1 and index 1 as intTarget 2, the mapping buildContent
     * reverses when loading.
     */
    private ChoiceGroup targetChoice = new ChoiceGroup(LocalizedStrings.get("比對欄位"), ChoiceGroup.EXCLUSIVE, new String[] {
            LocalizedStrings.get("寄件者"), LocalizedStrings.get("主旨")
    }, null);
    private TextField matchField;

    private MatchRuleScreen()
    {
        initForm("");
    }

    public static MatchRuleScreen open(FormScreen parentScreen, MailRule rule)
    {
        INSTANCE.parentScreen = parentScreen;
        INSTANCE.rule = rule;

        return INSTANCE;
    }

    public void buildContent()
    {
        form.append(targetChoice);

        if (rule.isWhitelist())
        {
            form.setTitle(LocalizedStrings.get("白名單設定"));
            // The whitelist and blacklist forms differ only in title and field label; both accept
            // up to 256 characters of any text.
            matchField = new TextField(LocalizedStrings.get("包含下列字串即通知"), "", 256,
                    TextField.ANY);
        }
        else
        {
            form.setTitle(LocalizedStrings.get("黑名單設定"));
            matchField = new TextField(LocalizedStrings.get("包含下列字串即過濾"), "", 256,
                    TextField.ANY);
        }
        form.append(matchField);

        // Only intTarget 2 selects the second choice; any other value falls back to the first.
        if (rule.get("intTarget").equals("2"))
        {
            targetChoice.setSelectedIndex(1, true);
        }
        else
        {
            targetChoice.setSelectedIndex(0, true);
        }

        matchField.setString(rule.get("strMatchString"));
    }

    public Displayable getDisplayable()
    {
        return form;
    }

    public Command[] getCommands()
    {
        return new Command[] { CommandSet.CMD_SAVE, CommandSet.CMD_CANCEL };
    }

    public void commandAction(Command command, Displayable displayable)
    {
        if (command == CommandSet.CMD_SAVE)
        {
            save();
        }
        else if (command == CommandSet.CMD_CANCEL)
        {
            ScreenManager.getInstance().show(parentScreen, true);
        }
    }

    private void save()
    {
        // An empty match string stops the save before any rule field is changed.
        if ("".equals(matchField.getString()))
        {
            UiAlerts.showIncompleteInput(5);
            return;
        }

        // Text containing a plus, question mark, semicolon, backslash or single quote is rejected
        // with a message that returns to this form.
        if (hasForbiddenChars())
        {
            ScreenManager.getInstance().show(
                    MessageForm.showWithRedirect("", LocalizedStrings
                            .get("請勿在比對字串內輸入 + ? ; \\ 及'"), this, -2, false), true);
            return;
        }

        if (targetChoice.isSelected(0))
        {
            rule.put("intTarget", "1");
        }
        else
        {
            rule.put("intTarget", "2");
        }
        rule.put("strMatchString", matchField.getString());
        // A rule with an empty intID counts as new and is enabled on save; existing rules keep
        // their intEnable value.
        if (isNewRule())
        {
            rule.put("intEnable", "1");
        }
        ScreenManager.getInstance().show(
                MessageForm.showRunnable("", LocalizedStrings.get("請稍候..."),
                        new RuleSaveTask(rule, parentScreen, this)), true);
    }

    private boolean hasForbiddenChars()
    {
        String value = matchField.getString();
        return value.indexOf("+") >= 0 || value.indexOf("?") >= 0
                || value.indexOf(";") >= 0 || value.indexOf("\\") >= 0
                || value.indexOf("'") >= 0;
    }

    private boolean isNewRule()
    {
        return "".equals(rule.get("intID"));
    }
}

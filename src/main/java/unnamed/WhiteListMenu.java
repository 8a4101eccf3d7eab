/*
 * White-list variant of the mail rule list. It reuses one shared instance, loads user and admin
 * rules for key "0", and creates new rules with intAction 0.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Command;

public class WhiteListMenu extends MailRuleListForm {
    private static MailRuleListForm instance = new WhiteListMenu();

    public WhiteListMenu() {
        super(LocalizedStrings.get("白名單設定"));
    }


    /**
     * Returns the single static instance, replacing only its parent screen.
     */
    public static MailRuleListForm openFor(FormScreen parent) {
        instance.parent = parent;
        return instance;
    }


    public Vector loadUserRules() {
        return BlacklistStore.getUserRules("0");
    }


    public Vector loadAdminRules() {
        return BlacklistStore.getAdminRules("0");
    }


    public Command getExtraCommand() {
        return CommandSet.CMD_SHOW_BLACKLIST;
    }


    public MailRule newRule() {
        MailRule rule = new MailRule(-1);
        rule.put("intAction", "0");
        rule.put("intIsAdmin", "0");
        return rule;
    }
}

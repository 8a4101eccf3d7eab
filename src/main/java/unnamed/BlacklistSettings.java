package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Command;

public class BlacklistSettings extends MailRuleListForm {
    /**
     * One shared instance; forScreen only changes the parent screen.
     */
    private static MailRuleListForm instance = new BlacklistSettings();

    public BlacklistSettings() {
        super(LocalizedStrings.get("黑名單設定"));
    }


    public static MailRuleListForm forScreen(FormScreen parent) {
        instance.parent = parent;
        return instance;
    }


    public Vector loadUserRules() {
        // "1" selects blacklist rules.
        return BlacklistStore.getUserRules("1");
    }


    public Vector loadAdminRules() {
        return BlacklistStore.getAdminRules("1");
    }


    public Command getExtraCommand() {
        return CommandSet.CMD_SHOW_WHITELIST;
    }


    public MailRule newRule() {
        MailRule rule = new MailRule(-1);
        // The new rule is a blacklist rule owned by the user, so loadUserRules lists it. Id -1
        // means it is not stored yet.
        rule.put("intAction", "1");
        rule.put("intIsAdmin", "0");
        return rule;
    }
}

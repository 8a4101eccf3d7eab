/*
 * Fills in the SMTP client's sender, host, port and login from a stored mail account, chosen by
 * the mail's intUserMailSettingID.
 */
package unnamed;

import java.util.Vector;

/**
 * 以 CMPOP 信箱帳號 (AccountRecord) 的 SMTP 伺服器寄信：收自 CMPOP 的郵件 (strMailSaveType "2") 與 CMPOP 版的新郵件。
 */
public class MailSender extends SmtpClient {
    private String from;

    public MailSender(MailRecord mail) {
        AccountRecord setting = findAccount(mail.get("intUserMailSettingID"));
        from = setting.get("strEmailAddress");
        host = setting.get("strSmtpServerIP");
        // An empty SMTP host falls back to the mail server host.
        if ("".equals(host)) {
            host = setting.get("strMailServerIP");
        }
        port = setting.get("strSmtpServerPort");
        // Login order: a separate SMTP account if one is set; otherwise, when developCenter is on,
        // the email address with the stored key password; otherwise the mail account's own login.
        if (!"".equals(setting.get("strSmtpAccount"))) {
            account = setting.get("strSmtpAccount");
            password = setting.get("strSmtpPassword");
        } else if (AppConfig.developCenter) {
            account = setting.get("strEmailAddress");
            password = Preferences.get(Preferences.KEY_PASSWORD);
        } else {
            account = setting.get("strMailAccount");
            password = setting.get("strMailPassword");
        }
    }

    // 新郵件 ("-1" 或 "") 以第一個帳號寄出
    private static AccountRecord findAccount(String settingId) {
        // Any other id must be numeric or parseInt throws; with no stored accounts, a record with
        // id -1 is used.
        if (!"".equals(settingId) && !"-1".equals(settingId)) {
            return new AccountRecord(Integer.parseInt(settingId));
        }
        Vector accounts = Preferences.getAccounts();
        if (accounts.size() > 0) {
            return (AccountRecord) accounts.elementAt(0);
        }
        return new AccountRecord(-1);
    }

    /**
     * Answers with the sender's email address.
     */
    public String getLocalHost() {
        return from;
    }
}

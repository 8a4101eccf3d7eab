package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

/**
 * 存在伺服器上的信箱帳號 (企業版 / 個人版)，儲存時上傳 (SettingSyncTask)
 */
public class ServerSettingForm extends AccountSettingForm {
    /**
     * One shared form: getForm overwrites the parent and record id on each call, so only one
     * account is edited at a time.
     */
    private static ServerSettingForm instance = new ServerSettingForm();
    private TextField emailAddressField = new TextField(LocalizedStrings.get("電子郵件位址:"), "", 64, TextField.EMAILADDR);

    public static AccountSettingForm getForm(FormScreen parent, int recordId, int kind) {
        instance.previousForm = parent;
        instance.recordId = recordId;
        return instance;
    }

    /**
     * The consumer edition keeps BundleRecord, the others MailAccountSetting, as
     * Preferences.getAccounts reads them.
     */
    public void buildContent() {
        if (AppConfig.isConsumer())
            accountSetting = new BundleRecord(recordId);
        else
            accountSetting = new MailAccountSetting(recordId);
        // An existing account shows its name as the title and the name field is not added. The
        // field is still filled, so the completeness check passes.
        if (recordId != -1) {
            form.setTitle(accountSetting.get("strUserServerSettingName"));
        } else {
            form.setTitle(LocalizedStrings.get("信箱帳號設定"));
            form.append(accountNameField);
        }
        accountNameField.setString(accountSetting.get("strUserServerSettingName"));
        emailAddressField.setString(accountSetting.get("strEmailAddress"));
        incomingServerIpField.setString(accountSetting.get("strMailServerIP"));
        incomingServerPortField.setString(accountSetting.get("strMailServerPort"));
        mailAccountField.setString(accountSetting.get("strMailAccount"));
        mailPasswordField.setString(accountSetting.get("strMailPassword"));
        form.append(emailAddressField);
        form.append(incomingServerIpField);
        form.append(incomingServerPortField);
        form.append(mailAccountField);
        form.append(mailPasswordField);
        form.append(outgoingMailSettingsItem);
        addServerItems();
        form.setItemStateListener(this);
    }

    public void addServerItems() {
        form.append(outgoingServerIpField);
        form.append(outgoingServerPortField);
        form.append(authChoice);
        selectOption(authChoice, isAuthenticationEnabled());
        selectOption(sameSettingChoice, isSmtpSameAsMailAccount());
        outgoingServerIpField.setString(accountSetting.get("strSmtpServerIP"));
        outgoingServerPortField.setString(accountSetting.get("strSmtpServerPort"));
        smtpAccountField.setString(accountSetting.get("strSmtpAccount"));
        smtpPasswordField.setString(accountSetting.get("strSmtpPassword"));
        // Run after the fields are filled, so the items that depend on the authentication choice
        // match the stored value.
        itemStateChanged(authChoice);
    }

    /**
     * The password is not trimmed: one made of spaces counts as entered.
     */
    public boolean isInputIncomplete() {
        return "".equals(accountNameField.getString().trim())
                || "".equals(emailAddressField.getString().trim())
                || "".equals(mailAccountField.getString().trim())
                || "".equals(mailPasswordField.getString());
    }

    public Command[] getCommands() {
        return new Command[] { CommandSet.CMD_SAVE, CommandSet.CMD_CANCEL };
    }

    public void commandAction(Command command, Displayable displayable) {
        if (command == CommandSet.CMD_SAVE) {
            if (isInputIncomplete()) {
                UiAlerts.showIncompleteInput(3);
                return;
            }
            // All fields go into the record and it is saved before SettingSyncTask receives it.
            accountSetting.put("strEmailAddress", emailAddressField.getString());
            saveServerFields();
            saveAccountSettings();
            ScreenManager.getInstance().show(MessageForm.showRunnable("", LocalizedStrings.get("請稍候..."),
                    new SettingSyncTask(accountSetting, previousForm, this)), true);
        } else {
            ScreenManager.getInstance().show(previousForm, false);
        }
    }
}

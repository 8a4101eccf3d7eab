/*
 * Edits one mail account's incoming and outgoing server settings on a single shared form instance.
 * forAccount points that instance at a parent screen and a record id; buildContent then loads the
 * record, adds the items and fills them. Save checks the required fields, rebuilds the email
 * address, stores the settings and runs PopAccountLoginTask behind a wait screen; any other
 * command returns to the parent.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.StringItem;

public class MailAccountForm extends AccountSettingForm {
    /**
     * Shared by every caller of forAccount, so its fields carry over from one use to the next.
     */
    public static AccountSettingForm instance = new MailAccountForm();
    private String emailAddress;
    private StringItem emailHeaderItem;

    public MailAccountForm() {
        this.emailHeaderItem = new StringItem(LocalizedStrings.get("電子郵件位址:"), "");
        this.authChoice = createChoice(LocalizedStrings.get("伺服器需要認證"));
    }

    public static AccountSettingForm forAccount(FormScreen parent, int settingId) {
        instance.previousForm = parent;
        instance.recordId = settingId;
        return instance;
    }

    /**
     * loadAccount must run first: it sets accountSetting and emailAddress, which every fill below
     * reads.
     */
    public void buildContent() {
        loadAccount();
        addInputItems();
        this.accountNameField.setString(this.accountSetting
					.get("strUserServerSettingName"));
        this.incomingServerIpField.setString(this.accountSetting
					     .get("strMailServerIP"));
        this.incomingServerPortField.setString(this.accountSetting
					       .get("strMailServerPort"));
        this.mailAccountField.setString(this.accountSetting
					.get("strMailAccount"));
        // In developCenter mode the account field is not added to the form and is filled with the
        // full email address instead.
        if (AppConfig.developCenter) {
            this.mailAccountField.setString(this.emailAddress);
        }
        this.mailPasswordField.setString(this.accountSetting
					 .get("strMailPassword"));
        // With a stored record the setting name becomes the title and the name field stays off the
        // form; with -1 the name field is added for entry.
        if (this.recordId != -1) {
            form.setTitle(this.accountSetting
                    .get("strUserServerSettingName"));
        } else {
            form.append(this.accountNameField);
        }
        this.emailHeaderItem.setText(this.emailAddress);
        form.setItemStateListener(this);
    }

    private void addInputItems() {
        form.append(this.emailHeaderItem);
        form.append(this.incomingServerIpField);
        form.append(this.incomingServerPortField);
        if (!AppConfig.developCenter) {
            form.append(this.mailAccountField);
        }
        form.append(this.mailPasswordField);
        form.append(this.outgoingMailSettingsItem);
        addServerItems();
    }

    public Command[] getCommands() {
        return new Command[] { CommandSet.CMD_SAVE, CommandSet.CMD_CANCEL };
    }

    private void loadAccount() {
        // With -1 no record is read, and accountSetting keeps whatever it already holds.
        if (this.recordId != -1) {
            this.accountSetting = new AccountRecord(this.recordId);
        }
        if (this.accountSetting != null) {
            this.emailAddress = this.accountSetting
                    .get("strEmailAddress");
        } else {
            this.emailAddress = "";
        }
    }

    public void commandAction(Command command, Displayable displayable) {
        if (command == CommandSet.CMD_SAVE) {
            // Stops before anything is written if a required field is blank.
            if (isInputIncomplete()) {
                UiAlerts.showIncompleteInput(2);
                return;
            }
            saveAccount();
            ScreenManager.getInstance().show(
						   MessageForm.showRunnable("", LocalizedStrings.get("請稍候..."),
									    new PopAccountLoginTask(this.accountSetting, this.previousForm,
												this)), true);
        } else {
            ScreenManager.getInstance().show(this.previousForm,
						   false);
        }
    }

    private void saveAccount() {
        String domain = StringUtils.splitString(this.emailAddress, "@")
                .elementAt(1).toString();
        String account = StringUtils.splitString(
						  this.mailAccountField.getString(), "@").elementAt(0).toString();
        this.accountSetting.put("strEmailAddress", account
                + '@' + domain);
        this.accountSetting.put("strEmailAddressHeader",
                account);
        saveServerFields();
        saveAccountSettings();
    }

    /**
     * Only the outgoing IP and port are appended; the SMTP account and password fields are filled
     * but not added here.
     */
    public void addServerItems() {
        form.append(this.outgoingServerIpField);
        form.append(this.outgoingServerPortField);
        selectOption(this.authChoice, isAuthenticationEnabled());
        selectOption(this.sameSettingChoice, isSmtpSameAsMailAccount());
        this.outgoingServerIpField.setString(this.accountSetting
             .get("strSmtpServerIP"));
        this.outgoingServerPortField.setString(this.accountSetting
               .get("strSmtpServerPort"));
        this.smtpAccountField.setString(this.accountSetting
					.get("strSmtpAccount"));
        this.smtpPasswordField.setString(this.accountSetting
					 .get("strSmtpPassword"));
    }

    /**
     * Name and account are trimmed, but the password is not, so a password of only spaces counts
     * as filled.
     */
    public boolean isInputIncomplete() {
        return "".equals(this.accountNameField.getString().trim())
	    || "".equals(this.mailAccountField.getString().trim())
	    || "".equals(this.mailPasswordField.getString());
    }
}

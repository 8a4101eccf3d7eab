package unnamed;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

/**
 * 信箱帳號設定畫面 (收信 / 寄信伺服器、帳號、密碼)
 */
public abstract class AccountSettingForm extends FormScreen implements ItemStateListener {
    public FormScreen previousForm;
    // 帳號設定的 record id，-1 = 新增帳號
    public int recordId = -1;
    public BaseRecord accountSetting;

    public TextField accountNameField = new TextField(LocalizedStrings.get("信箱名稱:"), "", 64, TextField.ANY);
    public TextField incomingServerIpField = new TextField(LocalizedStrings.get("收信伺服器:"), "", 128, TextField.ANY);
    public TextField incomingServerPortField = new TextField(LocalizedStrings.get("收信伺服器埠號:"), "", 5, TextField.NUMERIC);
    public TextField mailAccountField = new TextField(LocalizedStrings.get("帳號:"), "", 64, TextField.ANY);
    public TextField mailPasswordField = new TextField(LocalizedStrings.get("密碼:"), "", 64, TextField.PASSWORD);
    public TextField outgoingServerIpField = new TextField(LocalizedStrings.get("寄信伺服器:"), "", 128, TextField.ANY);
    public TextField outgoingServerPortField = new TextField(LocalizedStrings.get("寄信伺服器埠號:"), "", 5, TextField.NUMERIC);
    public TextField smtpAccountField = new TextField(LocalizedStrings.get("寄信帳號:"), "", 64, TextField.ANY);
    public TextField smtpPasswordField = new TextField(LocalizedStrings.get("寄信密碼:"), "", 64, TextField.PASSWORD);
    public ChoiceGroup authChoice = createChoice(LocalizedStrings.get("伺服器需要認證"));
    public ChoiceGroup sameSettingChoice = createChoice(LocalizedStrings.get("使用與收信相同的帳號密碼"));
    public Item outgoingMailSettingsItem = new StringItem(LocalizedStrings.get("寄信伺服器設定"), "");

    public AccountSettingForm() {
        initForm(LocalizedStrings.get("信箱帳號設定"));
    }

    public Displayable getDisplayable() {
        return form;
    }

    /**
     * 依伺服器回傳的錯誤碼顯示訊息，返回 back
     */
    public static void showAlert(String errCode, FormScreen back) {
        String message;
        // errFail gets the shared connect-error screen and returns before the message screen
        // below.
        if ("errFail".equals(errCode)) {
            UiAlerts.showConnectError(back, 21);
            return;
        } else if ("errCMPOPAccountNotCorrect".equals(errCode)) {
            message = LocalizedStrings.get("帳號錯誤") + " (054-1)";
        } else if ("errCMPOPPasswordNotCorrect".equals(errCode)) {
            message = LocalizedStrings.get("密碼錯誤") + " (054-2)";
        } else if ("errCMPOPServerNotAlive".equals(errCode)) {
            message = LocalizedStrings.get("無法連接郵件伺服器") + " (054-3)";
        } else {
            // Unknown codes show the raw server code in brackets so it can be reported.
            message = LocalizedStrings.get("發生未知錯誤...") + " (" + errCode + ")";
        }
        ScreenManager.getInstance().show(MessageForm.showWithRedirect("", message, back, -2, false), true);
    }

    public boolean isAuthenticationEnabled() {
        // Only the exact string "1" counts as enabled; a missing or other value means off.
        return "1".equals(accountSetting.get("strEnableAuthentication"));
    }

    public boolean isSmtpSameAsMailAccount() {
        String account = accountSetting.get("strSmtpAccount");
        String password = accountSetting.get("strSmtpPassword");
        // An empty SMTP account and password also count as "same", so the same-setting choice can
        // be preselected for records without SMTP values.
        return ("".equals(account) && "".equals(password))
                || (account.equals(accountSetting.get("strMailAccount"))
                        && password.equals(accountSetting.get("strMailPassword")));
    }

    public void saveServerFields() {
        accountSetting.put("strMailServerIP", incomingServerIpField.getString());
        accountSetting.put("strMailServerPort", incomingServerPortField.getString());
        accountSetting.put("strSmtpServerIP", outgoingServerIpField.getString());
        accountSetting.put("strSmtpServerPort", outgoingServerPortField.getString());
    }

    public void saveAccountSettings() {
        accountSetting.put("strUserServerSettingName", accountNameField.getString());
        accountSetting.put("strMailAccount", mailAccountField.getString());
        accountSetting.put("strMailPassword", mailPasswordField.getString());
        accountSetting.putBool("strEnableAuthentication", authChoice.isSelected(0));
        // With the same setting chosen, the SMTP fields are ignored and the mail account and
        // password are stored for SMTP.
        if (sameSettingChoice.isSelected(0)) {
            accountSetting.put("strSmtpAccount", mailAccountField.getString());
            accountSetting.put("strSmtpPassword", mailPasswordField.getString());
        } else {
            accountSetting.put("strSmtpAccount", smtpAccountField.getString());
            accountSetting.put("strSmtpPassword", smtpPasswordField.getString());
        }
    }

    /**
     * 需要認證時才顯示「相同帳號密碼」，不相同時才顯示寄信帳號、密碼
     */
    public void itemStateChanged(Item item) {
        // Only these two choices change the layout; other item changes leave the form as it is.
        if (item != authChoice && item != sameSettingChoice)
            return;
        // All three are removed first and re-appended in a fixed order. Repeated toggling never
        // duplicates them, and they always follow the other items.
        removeItem(sameSettingChoice);
        removeItem(smtpAccountField);
        removeItem(smtpPasswordField);
        if (authChoice.isSelected(0)) {
            form.append(sameSettingChoice);
            if (!sameSettingChoice.isSelected(0)) {
                form.append(smtpAccountField);
                form.append(smtpPasswordField);
            }
        }
    }

    private void removeItem(Item item) {
        // Counts down so a delete does not shift indexes still to be checked. Every occurrence is
        // removed, and an absent item is a no-op.
        for (int i = form.size() - 1; i >= 0; i--) {
            if (form.get(i) == item)
                form.delete(i);
        }
    }

    public abstract void addServerItems();

    public abstract boolean isInputIncomplete();
}

/*
 * Collects the old password, a new one and its confirmation, checks them locally, and hands the
 * change to ChangePasswordTask behind a wait screen. Labels, field lengths and input constraints
 * follow the AppConfig UI flags. On submit the form copies itself twice, one copy showing an error
 * line, so the task can bring the user back to a form that still holds the typed values. Cancel
 * clears the fields and returns to parentForm.
 */
package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

public class ChangePasswordForm extends FormScreen {
    private TextField oldPasswordField;
    private TextField newPasswordField;
    private TextField confirmPasswordField;
    private StringItem messageItem;
    private boolean showError;
    private boolean clearOnShow;
    private FormScreen parentForm;

    /**
     * Default entry: no error line, and the fields are cleared each time content is built.
     */
    public ChangePasswordForm(FormScreen parentForm) {
        this(parentForm, false, true);
    }

    /**
     * showError adds the error line in buildContent; clearOnShow empties the fields there, and the
     * copies made in submitChange turn it off to keep their copied text.
     */
    public ChangePasswordForm(FormScreen parentForm,
			      boolean showError, boolean clearOnShow) {
        this.oldPasswordField = new TextField(
            LocalizedStrings.get("輸入原登入密碼 :"), "", 64,
            TextField.ANY | TextField.PASSWORD);
        this.newPasswordField = new TextField(
            LocalizedStrings.get("輸入新密碼:"), "", 64,
            TextField.ANY | TextField.PASSWORD);
        this.confirmPasswordField = new TextField(
            LocalizedStrings.get("確認新密碼:"), "", 64,
            TextField.ANY | TextField.PASSWORD);
        this.messageItem = new StringItem("", "");
        if (AppConfig.useSinaUi)
            initForm(LocalizedStrings.get("變更驗證碼"));
        else
            initForm(LocalizedStrings.get("變更密碼"));
        // Emome: fields hold at most 16 characters and take digits only; the other variants allow
        // 64 characters of any kind.
        if (AppConfig.useEmomeUi) {
            this.oldPasswordField = new TextField(
						  LocalizedStrings.get("輸入原登入密碼 :"), "", 16,
						  TextField.PASSWORD | TextField.NUMERIC);
            this.newPasswordField = new TextField(LocalizedStrings.get("輸入新密碼:") + "\n(" + LocalizedStrings.get("密碼為4~16位數字") + ")", "", 16,
						  TextField.PASSWORD | TextField.NUMERIC);
            this.confirmPasswordField = new TextField(
						      LocalizedStrings.get("確認新密碼:"), "", 16, TextField.PASSWORD
						      | TextField.NUMERIC);
            // Without numeric input support the NUMERIC flag is dropped, leaving plain password
            // entry since ANY is zero; isInvalidLength still rejects a non-numeric new password on
            // submit.
            if (!AppConfig.supportNumericInput) {
                this.oldPasswordField.setConstraints(TextField.PASSWORD);
                this.newPasswordField.setConstraints(TextField.PASSWORD);
                this.confirmPasswordField.setConstraints(TextField.PASSWORD);
            }
        } else if (AppConfig.useSinaUi) {
            this.oldPasswordField = new TextField(LocalizedStrings.get("輸入原驗證碼")+":", "",
						  64, TextField.ANY | TextField.PASSWORD);
            this.newPasswordField = new TextField(LocalizedStrings.get("輸入新驗證碼")+":", "",
						  64, TextField.ANY | TextField.PASSWORD);
            this.confirmPasswordField = new TextField(
						      LocalizedStrings.get("確認新驗證碼")+":", "", 64,
						      TextField.ANY | TextField.PASSWORD);
        } else {
            this.oldPasswordField = new TextField(
						  LocalizedStrings.get("輸入原登入密碼 :"), "", 64,
						  TextField.ANY | TextField.PASSWORD);
            this.newPasswordField = new TextField(
						  LocalizedStrings.get("輸入新密碼:"), "", 64,
						  TextField.ANY | TextField.PASSWORD);
            this.confirmPasswordField = new TextField(
						      LocalizedStrings.get("確認新密碼:"), "", 64,
						      TextField.ANY | TextField.PASSWORD);
        }
        this.parentForm = parentForm;
        this.showError = showError;
        this.clearOnShow = clearOnShow;
    }

    public void buildContent() {
        // True only for the copy built as errorForm in submitChange, which ChangePasswordTask
        // shows when the server rejects the old password or replies unexpectedly.
        if (this.showError) {
            if (AppConfig.useSinaUi)
                appendFormText(form, messageItem, LocalizedStrings.get("驗證碼錯誤") + " (010-3)");
            else
                appendFormText(form, messageItem, LocalizedStrings.get("密碼錯誤") + " (010-3)");
        }
        form.append(oldPasswordField);
        form.append(newPasswordField);
        form.append(confirmPasswordField);
        // The copies from submitChange pass false so their typed values survive; the default
        // constructor passes true.
        if (this.clearOnShow)
	    clearFields();
    }

    public Command[] getCommands() {
        return new Command[] { CommandSet.CMD_OK, CommandSet.CMD_CANCEL };
    }

    public Displayable getDisplayable() {
        return form;
    }

    public void commandAction(Command command, Displayable displayable) {
        if (command == CommandSet.CMD_OK) {
            // All three fields must be non-blank after trimming; otherwise UiAlerts reports
            // incomplete input.
            if (!"".equals(this.oldPasswordField.getString().trim())
                    && !"".equals(this.newPasswordField.getString().trim())
                    && !"".equals(this.confirmPasswordField.getString()
				  .trim())) {
                // Compared untrimmed, so "abc" and "abc " count as different, although
                // submitChange sends the trimmed value.
                if (this.newPasswordField.getString().equals(this.confirmPasswordField.getString())) {
                    // "0000" is refused in every UI variant, before the Emome length check runs.
                    if ("0000".equals(this.newPasswordField.getString())) {
                        if (AppConfig.useSinaUi)
                            ScreenManager.getInstance().showAlert("", LocalizedStrings.get("驗證碼請勿設定為0000"),
								  AlertType.ERROR, Alert.FOREVER);
                        else
                            ScreenManager.getInstance().showAlert("", LocalizedStrings.get("密碼請勿設定為0000"),
								  AlertType.ERROR, Alert.FOREVER);
                        return;
                    }
                    // Only the Emome variant checks length and digits; e.g. "123" fails as too
                    // short.
                    if (AppConfig.useEmomeUi && isInvalidLength()) {
                        ScreenManager.getInstance().showAlert(
							      "",
							      LocalizedStrings.format("請檢查密碼為%d~%d位數字", new String[] {
								  "4", "16" }), AlertType.ERROR,
							      Alert.FOREVER);
                        return;
                    }
                    submitChange();
                } else
                    if (AppConfig.useSinaUi)
                        ScreenManager.getInstance().showAlert("", LocalizedStrings.get("驗證碼不一致") + " (011-1)",
							      AlertType.ERROR, Alert.FOREVER);
                    else
                        ScreenManager.getInstance().showAlert("", LocalizedStrings.get("密碼不一致") + " (011-1)",
							      AlertType.ERROR, Alert.FOREVER);
            } else {
                UiAlerts.showIncompleteInput(4);
            }
        } else {
	    // Any command other than OK discards the typed values and the error flag, then returns to
	    // parentForm.
	    this.showError = false;
            clearFields();
            ScreenManager.getInstance().show(this.parentForm, true);
        }
    }

    /**
     * True when the new password is shorter than 4 or contains a non-digit; the upper limit of 16
     * comes only from the field's maximum size. E.g. "12345" passes, "12a45" fails.
     */
    private boolean isInvalidLength() {
        if (newPasswordField.getString().length() < 4 || !StringUtils.isNumeric(newPasswordField.getString()))
            return true;
        else
            return false;
    }

    /**
     * Two copies of this form carry the typed values into ChangePasswordTask: errorForm, with the
     * error line, is shown on a rejected or unexpected reply, and retryForm, without it, after a
     * connection failure. Both passwords are trimmed before sending.
     */
    private void submitChange() {
        ChangePasswordForm errorForm = new ChangePasswordForm(this.parentForm,
                true, false);
        copyFieldsTo(errorForm);
        ChangePasswordForm retryForm = new ChangePasswordForm(this.parentForm,
				     false, false);
        copyFieldsTo(retryForm);
        ChangePasswordTask task = new ChangePasswordTask(this.oldPasswordField
                .getString().trim(), this.newPasswordField.getString().trim(),
                this.parentForm, errorForm, retryForm);
        ScreenManager.getInstance().show(
				  MessageForm.showRunnable("", LocalizedStrings.get("請稍候..."), task), true);
    }

    /**
     * Writes this form's current text into another instance's fields; that target must have
     * clearOnShow false or its buildContent wipes the text again.
     */
    private void copyFieldsTo(ChangePasswordForm form) {
        form.oldPasswordField.setString(oldPasswordField.getString());
        form.newPasswordField.setString(newPasswordField.getString());
        form.confirmPasswordField.setString(confirmPasswordField.getString());
    }

    private void clearFields() {
        oldPasswordField.setString("");
        newPasswordField.setString("");
        confirmPasswordField.setString("");
    }
}

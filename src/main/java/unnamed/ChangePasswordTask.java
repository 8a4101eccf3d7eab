/*
 * Sends a password change to the server and shows the screen that matches the reply. If the client
 * is not connected it hands itself to LoginTask.start instead of contacting the server. On success
 * the new password is stored in Preferences and navigation depends on LoginTask state; a rejected
 * or unexpected reply shows returnForm, and connection failures show fallbackForm.
 */
package unnamed;

import com.obraro.midp.MIDletEmailClient;

public class ChangePasswordTask extends AsyncTask {
    private FormScreen form;
    private FormScreen returnForm;
    private FormScreen fallbackForm;
    private String oldPassword;
    private String newPassword;

    public ChangePasswordTask(String oldPassword, String newPassword,
			      FormScreen form, FormScreen returnForm, FormScreen fallbackForm) {
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
        this.form = form;
        this.returnForm = returnForm;
        this.fallbackForm = fallbackForm;
    }

    public void run() {
        if (!MIDletEmailClient.connected)
            LoginTask.start(this);
        else {
            ServerProtocol protocol = new ServerProtocol();
            if (protocol.login()) {
                // Old and new password travel as one argument joined by a NUL character, under
                // command code 17.
                protocol.sendCommandArg(this.oldPassword + '\000' + this.newPassword,
                        17);
                try {
                    String response = protocol.receive();
                    if ("errOK".equals(response)) {
                        Preferences.put(Preferences.KEY_PASSWORD, this.newPassword);
                        navigateAfterChange();
		    } else if ("errOldPasswordNotCorrect".equals(response))
                        ScreenManager.getInstance().show(
							       this.returnForm, true);
                    else {
                        DebugLog.log("[FormChangePassword/run] receiveString str1 = "
                                + response);
                        ScreenManager.getInstance().show(
                                this.returnForm, true);
                    }
                } catch (Exception e) {
                    UiAlerts.showConnectError(this.fallbackForm, 5);
                }
            } else {
                ScreenManager.getInstance().show(
                        MessageForm.showWithRedirect(
                                "",
                                LocalizedStrings.get("無法連接伺服器！手機連線設定不正確或訊號不良，請確認您使用的接入點(APN)正確") + " (006-1)",
                                this.fallbackForm, -2, true), true);
            }
            // Reached after both a failed login and a caught receive error, so the protocol is
            // closed on every path that created it.
            protocol.close();
        }
    }

    /**
     * If LoginTask has not started, a successful change starts account sync: with no mail account
     * it syncs with false and goes back to the previous screen; otherwise it shows form, syncs and
     * starts all LoginTask work. If already started, it only shows form.
     */
    private void navigateAfterChange() {
        if (!LoginTask.started)
            if (MIDletEmailClient.noEmailAccount) {
                LoginTask.startAccountSync(false, this.form);
                ScreenManager.getInstance().show(
                        ScreenManager.getInstance().getPreviousScreen(), true);
            } else {
                ScreenManager.getInstance().show(this.form, true);
                LoginTask.startAccountSync(this.form);
                LoginTask.startAll();
            }
        else
            ScreenManager.getInstance().show(this.form, true);
    }

}

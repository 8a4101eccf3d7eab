package unnamed;

import com.obraro.midp.MIDletEmailClient;

public class ChangePasswordTask extends AsyncTask {
    private FormScreen form;
    private FormScreen returnForm;
    private FormScreen fallbackForm;
    private String account;
    private String password;

    public ChangePasswordTask(String account, String password,
			      FormScreen form, FormScreen returnForm, FormScreen fallbackForm) {
        this.account = account;
        this.password = password;
        this.form = form;
        this.returnForm = returnForm;
        this.fallbackForm = fallbackForm;
    }

    public void run() {
        if (!MIDletEmailClient.connected)
            LoginTask.start(this);
        else {
            ServerProtocol in = new ServerProtocol();
            if (in.login()) {
                in.sendCommandArg(this.account + '\000' + this.password,
                        17);
                try {
                    String str1 = in.receive();
                    if ("errOK".equals(str1)) {
                        Preferences.put(Preferences.KEY_PASSWORD, this.password);
                        navigateAfterChange();
		    } else if ("errOldPasswordNotCorrect".equals(str1))
                        ScreenManager.getInstance().show(
							       this.returnForm, true);
                    else {
                        DebugLog.log("[FormChangePassword/run] receiveString str1 = "
                                + str1);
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
            in.close();
        }
    }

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

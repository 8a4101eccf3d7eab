/*
 * Sends an account's mail settings to the server and, when the server accepts them, stores the
 * returned user setting id and switches the mailbox to it. Without a connection, run hands itself
 * to LoginTask and stops; with one, it logs in, sends the query built from settingKeys and passes
 * the reply to handleResponse.
 */
package unnamed;

import com.obraro.midp.MIDletEmailClient;

public class SettingSyncTask implements Runnable {

    public BaseRecord settings;
    public FormScreen returnScreen;
    public FormScreen alertScreen;
    /**
     * Shared across all tasks: when set, the next accepted reply sends the user to the main menu
     * instead of returnScreen and then clears the flag.
     */
    public static boolean refreshPending;
    /**
     * Names of the account entries that buildQuery takes from the record to form the request.
     */
    private static final String[] settingKeys = {
        "intAdminMailBoxSettingID", "intUserMailSettingID", "strUserServerSettingName",
        "strEmailAddress", "intEnable", "strMailAccount", "strMailPassword",
        "strMailServerIP", "strMailServerPort", "strMailServerType",
        "strEnableAuthentication", "strSmtpAccount", "strSmtpPassword",
        "strSmtpServerIP", "strSmtpServerPort", "strNickname"
    };

    public SettingSyncTask(BaseRecord account, FormScreen targetScreen, FormScreen alertParent) {
        settings = account;
        returnScreen = targetScreen;
        alertScreen = alertParent;
    }

    public void run() {
        if (!MIDletEmailClient.connected) {
            LoginTask.start(this);
            return;
        }
        String request = buildRequest(settings);
        ServerProtocol protocol = new ServerProtocol();
        if (protocol.login()) {
            protocol.sendCommandArg(request, 43);
            try {
                handleResponse(protocol.receive());
            }
            catch (Exception error) {
                error.printStackTrace();
                UiAlerts.showConnectError(alertScreen, 15);
            }
        }
        // Runs whether or not login succeeded or the reply could be handled.
        protocol.close();
    }

    private static String buildRequest(BaseRecord account) {
        return ServerProtocol.buildQuery(settingKeys, account);
    }

    /**
     * On "errOK", the id is saved before applyUserSetting uses it, and the refreshPending check
     * comes first so that applyUserSetting and the server login both get the main menu when it
     * applies. Any other error code is shown as an alert over alertScreen.
     */
    public void handleResponse(String payload) {
        ServerResponse response = ServerProtocol.parseResponse(payload);
        if ("errOK".equals(response.get("strErr"))) {
            String userSettingId = response.get("intUserMailSettingID");
            saveUserSettingId(userSettingId);
            if (refreshPending) {
                returnScreen = MainMenu.getInstance();
                refreshPending = false;
            }
            applyUserSetting(userSettingId);
            LoginTask.startAll();
            // A server login is started in the background only when no default mail setting has
            // been stored yet.
            if (isDefaultSettingEmpty()) {
                ServerLoginTask serverLogin = new ServerLoginTask(userSettingId, returnScreen, alertScreen);
                new AsyncTask(serverLogin).execute();
            }
        }
        else {
            AccountSettingForm.showAlert(response.get("strErr"), alertScreen);
        }
    }

    /**
     * The return screen is shown only when the mailbox is not ready or open throws AppException;
     * after a successful open, this method shows nothing.
     */
    private void applyUserSetting(String settingId) {
        MailboxManager.getInstance().setSettingId(settingId);
        if (MailboxManager.getInstance().isReady()) {
            try {
                MailboxManager.getInstance().open();
            }
            catch (AppException invalidResult) {
                ScreenManager.getInstance().show(returnScreen, true);
            }
        }
        else {
            ScreenManager.getInstance().show(returnScreen, true);
        }
    }

    private void saveUserSettingId(String settingId) {
        settings.put("intUserMailSettingID", settingId);
        Preferences.saveRecord(settings);
    }

    private static boolean isDefaultSettingEmpty() {
        return "".equals(Preferences.get(Preferences.DEFAULT_MAIL_SETTING));
    }

}

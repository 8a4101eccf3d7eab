/*
 * Background task that sends a mail-account setting's intUserMailSettingID to the server and
 * reacts to the reply. When the client is not connected, the task hands itself to LoginTask.
 * Otherwise it logs in and sends the encoded request; an errOK reply deletes the local setting and
 * returns to the screen. Any other reply, a failed login, or an exception while receiving shows an
 * alert on that screen.
 */
package unnamed;

import com.obraro.midp.MIDletEmailClient;

import java.util.Hashtable;

public class MailSettingSaveTask extends AsyncTask {
    private FormScreen screen;
    private MailAccountSetting account;

    public MailSettingSaveTask(MailAccountSetting account, FormScreen screen) {
        this.account = account;
        this.screen = screen;
    }

    public void run() {
        if (!MIDletEmailClient.connected) {
            LoginTask.start(this);
        } else {
            ServerProtocol protocol = new ServerProtocol();
            if (protocol.login()) {
                protocol.sendCommandArg(buildRequest(), 34);
                try {
                    handleResult(protocol.receive());
                } catch (Exception e) {
                    reportFailure();
                }
            } else {
                reportFailure();
            }
            // Reached after both the successful and the failed login paths, so the connection is
            // closed either way.
            protocol.close();
        }
    }

    private void handleResult(String result) {
        // Reads only the strErr field; on any value other than errOK that text becomes the alert
        // message.
        String message = ServerProtocol.parseResponse(result).get("strErr");
        if ("errOK".equals(message)) {
            Preferences.deleteAccountSetting(account.getId());
            ScreenManager.getInstance().show(screen, true);
        } else {
            AccountSettingForm.showAlert(message, screen);
        }
    }

    private String buildRequest() {
        Hashtable map = new Hashtable(1);
        map.put("intUserMailSettingID", account.get("intUserMailSettingID"));
        return ServerProtocol.encodeHashtable(map);
    }

    private void reportFailure() {
        AccountSettingForm.showAlert("errFail", screen);
    }

}

/*
 * Asks the server to make a given mail setting the default, then shows successForm or an alert
 * leading to errorForm. If not connected it hands itself to LoginTask.start; otherwise it logs in,
 * sends the request under command code 36 and parses the reply.
 */
package unnamed;

import com.obraro.midp.MIDletEmailClient;

import java.util.Hashtable;

public class ServerLoginTask implements Runnable {
    private FormScreen successForm;
    private FormScreen errorForm;
    private String defaultMailSettingId;

    public ServerLoginTask(String defaultMailSettingId, FormScreen successForm,
			   FormScreen errorForm) {
        this.successForm = successForm;
        this.errorForm = errorForm;
        this.defaultMailSettingId = defaultMailSettingId;
    }

    public void run() {
        if (!MIDletEmailClient.connected)
            LoginTask.start(this);
        else {
            ServerProtocol protocol = new ServerProtocol();
            if (protocol.login()) {
                String request = buildRequest();
                protocol.sendCommandArg(request, 36);
                try {
                    String rawResponse = protocol.receive();
                    handleResponse(rawResponse);
                } catch (Exception e) {
                    showConnectError();
                }
            } else {
                showConnectError();
            }
            protocol.close();
        }
    }

    /**
     * Only errOK saves the id as the default in Preferences; any other code goes to
     * AccountSettingForm.showAlert with errorForm.
     */
    private void handleResponse(String rawResponse) {
        ServerResponse response = ServerProtocol.parseResponse(rawResponse);
        String errorCode = response.get("strErr");
        if ("errOK".equals(errorCode)) {
            Preferences.put(Preferences.DEFAULT_MAIL_SETTING,
                    this.defaultMailSettingId);
            ScreenManager.getInstance().show(this.successForm, true);
        } else {
            AccountSettingForm.showAlert(errorCode, this.errorForm);
        }
    }

    /**
     * Failed login and receive errors both report the generic errFail code.
     */
    private void showConnectError() {
        AccountSettingForm.showAlert("errFail", this.errorForm);
    }

    /**
     * The request is a one-entry table holding the setting id, encoded by ServerProtocol.
     */
    private String buildRequest() {
        Hashtable table = new Hashtable(1);
        table.put("intDefaultMailSettingId", this.defaultMailSettingId);
        return ServerProtocol.encodeHashtable(table);
    }
}

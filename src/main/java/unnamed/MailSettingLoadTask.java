/*
 * Sends command 34 with one mail setting's ID. On errOK it deletes that setting locally and logs
 * in with the first remaining account, or clears the default setting if none remain. run hands
 * itself to LoginTask when the client is offline. Otherwise it opens a ServerProtocol session,
 * sends, reads one reply and closes the session.
 */
package unnamed;

import com.obraro.midp.MIDletEmailClient;

import java.util.Hashtable;
import java.util.Vector;

public class MailSettingLoadTask extends AsyncTask {

   private FormScreen screen;
   private BundleRecord setting;

   public MailSettingLoadTask(BundleRecord setting, FormScreen screen) {
      this.setting = setting;
      this.screen = screen;
   }

   public void run() {
      if(!MIDletEmailClient.connected) {
         LoginTask.start(this);
      } else {
         ServerProtocol conn = new ServerProtocol();
         if(conn.login()) {
            conn.sendCommandArg(this.buildRequest(), 34);

            try {
               this.handleResponse(conn.receive());
            } catch (Exception e) {
               this.showFailure();
            }
         } else {
            this.showFailure();
         }

         // The session is closed after a successful reply, a failed reply or a failed login, so
         // the connection is released on each of these paths.
         conn.close();
      }
   }

   private void handleResponse(String status) {
      ServerResponse result = ServerProtocol.parseResponse(status);
      status = result.get("strErr");
      // On errOK the local setting is deleted before openFirstSetting reads the account list.
      if("errOK".equals(status)) {
         Preferences.deleteConsumerAccountSetting(this.setting.getId());
         this.openFirstSetting();
      } else {
         AccountSettingForm.showAlert(status, this.screen);
      }
   }

   private void openFirstSetting() {
      Vector settings = Preferences.getAccounts();
      // The first account in the list is logged in asynchronously. With no accounts left, the
      // default setting is cleared and this screen is shown again.
      if(settings.size() > 0) {
         String id = ((BundleRecord)settings.elementAt(0)).get("intUserMailSettingID");
         ServerLoginTask task = new ServerLoginTask(id, this.screen, this.screen);
         new AsyncTask(task).execute();
      } else {
         Preferences.put(Preferences.DEFAULT_MAIL_SETTING, "");
         ScreenManager.getInstance().show(this.screen, true);
      }

   }

   private String buildRequest() {
      Hashtable request = new Hashtable(1);
      request.put("intUserMailSettingID", this.setting.get("intUserMailSettingID"));
      return ServerProtocol.encodeHashtable(request);
   }

   private void showFailure() {
      AccountSettingForm.showAlert("errFail", this.screen);
   }
}

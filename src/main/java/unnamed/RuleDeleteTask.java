package unnamed;

import com.obraro.midp.MIDletEmailClient;

import java.util.Hashtable;

public class RuleDeleteTask extends AsyncTask {

   private MailRule rule;
   private FormScreen nextScreen;
   private FormScreen errorScreen;

   public RuleDeleteTask(MailRule rule, FormScreen nextScreen, FormScreen errorScreen) {
      this.rule = rule;
      this.nextScreen = nextScreen;
      this.errorScreen = errorScreen;
   }

   public void run() {
      // Without a session, the login task is handed this task and nothing is sent from here.
      if(!MIDletEmailClient.connected) {
         LoginTask.start(this);
      } else {
         ServerProtocol conn = new ServerProtocol();
         if(conn.login()) {
            conn.sendCommandArg(this.buildRequest(), 40);

            try {
               this.handleResponse(conn.receive());
            } catch (Exception e) {
               // A failed receive, or an exception while handling the answer, shows error 19. A
               // failed login shows 20.
               UiAlerts.showConnectError(this.errorScreen, 19);
            }
         } else {
            UiAlerts.showConnectError(this.errorScreen, 20);
         }

         // Closed after a failed login as well.
         conn.close();
      }
   }

   private void handleResponse(String status) {
      status = ServerProtocol.parseResponse(status).get("strErr");
      if("errOK".equals(status)) {
         // The local rule is dropped only after the server answers errOK.
         BlacklistStore.remove(this.rule.getId());
         ScreenManager.getInstance().show(this.nextScreen, true);
      } else {
         ScreenManager.getInstance().show(MessageForm.showWithRedirect("", new StringBuffer().append(LocalizedStrings.get("發生未知錯誤...")).append(" (042-4)").toString(), this.errorScreen, -2, false), true);
      }
   }

   private String buildRequest() {
      Hashtable request = new Hashtable(1);
      request.put("intID", this.rule.get("intID"));
      return ServerProtocol.encodeHashtable(request);
   }
}

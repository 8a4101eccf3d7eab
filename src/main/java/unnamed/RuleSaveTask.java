/*
 * Sends a mail rule's listed fields to the server with command 38. On errOK it stores the server's
 * intID on the rule, saves the rule through BlacklistStore and shows nextScreen. A duplicate match
 * string, the rule limit and any other status each show a message that returns to errorScreen. run
 * hands itself to LoginTask when the client is offline.
 */
package unnamed;

import com.obraro.midp.MIDletEmailClient;

public class RuleSaveTask extends AsyncTask {

   private MailRule rule;
   private FormScreen nextScreen;
   private FormScreen errorScreen;

   public RuleSaveTask(MailRule rule, FormScreen nextScreen, FormScreen errorScreen) {
      this.rule = rule;
      this.nextScreen = nextScreen;
      this.errorScreen = errorScreen;
   }

   public void run() {
      if(!MIDletEmailClient.connected) {
         LoginTask.start(this);
      } else {
         ServerProtocol conn = new ServerProtocol();
         if(conn.login()) {
            String request = ServerProtocol.buildQuery(MailRule.fieldNames, this.rule);
            conn.sendCommandArg(request, 38);

            try {
               this.handleResponse(conn.receive());
            } catch (Exception e) {
               // Code 16 marks a failure while reading or parsing the reply and 17 a failed login,
               // so the two cases can be told apart.
               UiAlerts.showConnectError(this.errorScreen, 16);
            }
         } else {
            UiAlerts.showConnectError(this.errorScreen, 17);
         }

         conn.close();
      }
   }

   private void handleResponse(String status) {
      ServerResponse result = ServerProtocol.parseResponse(status);
      status = result.get("strErr");
      if("errOK".equals(status)) {
         String id = result.get("intID");
         // The server-assigned intID goes onto the rule before it is saved locally, so the local
         // copy carries the same ID.
         this.rule.put("intID", id);
         BlacklistStore.save(this.rule);
         ScreenManager.getInstance().show(this.nextScreen, true);
      } else if("errAlreadyHaveTheSameData".equals(status)) {
         // This message quotes the rule's match string in brackets and ends with code 027.
         ScreenManager.getInstance().show(MessageForm.showWithRedirect("", new StringBuffer().append(LocalizedStrings.get("比對字串")).append('[').append(this.rule.get("strMatchString")).append(']').append(LocalizedStrings.get("已存在")).append(" (027)").toString(), this.errorScreen, -2, false), true);
      } else if("errExceedLimitRuleNumber".equals(status)) {
         ScreenManager.getInstance().show(MessageForm.showWithRedirect("", new StringBuffer().append(LocalizedStrings.get("規則數目已達到上限")).append(" (026)").toString(), this.errorScreen, -2, false), true);
      } else {
         ScreenManager.getInstance().show(MessageForm.showWithRedirect("", new StringBuffer().append(LocalizedStrings.get("發生未知錯誤...")).append(" (042-3)").toString(), this.errorScreen, -2, false), true);
      }
   }
}

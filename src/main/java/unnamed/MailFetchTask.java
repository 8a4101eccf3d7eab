/*
 * Downloads one mail's full content with command 30 and opens it in a read form, going through
 * LoginTask first when not connected. The task is also the Action given to its ServerProtocol.
 * execute and the reply handling both go through stopFetching, so whichever gets there first shows
 * its result and the other does nothing.
 */
package unnamed;

import com.obraro.midp.MIDletEmailClient;

public class MailFetchTask implements Runnable, Action {
  private MailRecord mail;
  private PagedMailList list;
  /**
   * True while a request is pending; stopFetching reads and clears it in one locked step.
   */
  private boolean fetching;

  public MailFetchTask(MailRecord mail, PagedMailList list) {
    this.mail = mail;
    this.list = list;
  }

  public void run() {
    // A null mail makes run return without doing anything.
    if (mail == null) return;
    if (!MIDletEmailClient.connected) {
      LoginTask.start(this);
      return;
    }
    fetchMail();
  }

  private void fetchMail() {
    ServerProtocol protocol = new ServerProtocol(this);
    fetching = true;
    if (protocol.login()) {
      protocol.sendCommandArg(mail.get("strMailID"), 30);
      try {
        String response = protocol.receive();
        // The reply is shown only if stopFetching reports the fetch was still pending, so a reply
        // that arrives after execute has already shown an error is dropped.
        if (stopFetching())
          handleResponse(response);
      } catch (Exception exception) {
        if (stopFetching())
          showError(LocalizedStrings.get("無法連接伺服器！手機連線設定不正確或訊號不良，請確認您使用的接入點(APN)正確") + " (028-1)");
      }
      protocol.close();
    } else {
      UiAlerts.showConnectError(list, 13);
    }
    fetching = false;
  }

  private void showError(String message) {
    ScreenManager.getInstance().show(MessageForm.showWithRedirect("", message, list, -2, true), true);
  }

  private void handleResponse(String response) {
    // The literal reply "errFail" shows an error message. Any other reply is parsed, and its
    // setting id, receiver, CC and body are copied onto the mail before it is marked read and
    // opened.
    if (!"errFail".equals(response)) {
      ServerResponse settings = ServerProtocol.parseResponse(response);
      mail.put("intUserMailSettingID", settings.get("intUserMailSettingID"));
      mail.put("strReceiver", settings.get("strReceiver"));
      mail.put("strCC", settings.get("strCC"));
      mail.put("strBody", settings.get("strBody"));
      MailStorage.markAsRead(mail);
      ScreenManager.getInstance().show(new EmailReadForm(list, mail, 1), true);
    } else {
      showError(LocalizedStrings.get("\u90f5\u4ef6\u5df2\u5f9e\u4f3a\u670d\u5668\u522a\u9664") + " (012)");
    }
  }

  public void execute() {
    if (stopFetching()) {
      showError(LocalizedStrings.get("無法連接伺服器！手機連線設定不正確或訊號不良，請確認您使用的接入點(APN)正確") + " (028-2)");
    }
  }

  /**
   * Test-and-clear under the instance lock: the first caller gets the old value, and later callers
   * get false until fetchMail sets the flag again.
   */
  private synchronized boolean stopFetching() {
    boolean wasFetching = fetching;
    fetching = false;
    return wasFetching;
  }
}

/*
 * Sends each mail waiting in the outbox on a background task and moves every settled one to the
 * sent box. start keeps at most one task running: a call made during a run only sets rerun. When a
 * pass ends, the running task rechecks rerun under lock and makes another pass if it was set. Each
 * mail gets a sender chosen by configuration and save type, which connects, sends and closes, and
 * the result string decides whether the mail is moved. logBuffer collects connection and failure
 * text and is cleared after each success.
 */
package unnamed;

import com.obraro.midp.MIDletEmailClient;

import java.util.Vector;

public class SendMailThread extends AsyncTask {
  private static boolean running;
  private static boolean rerun;
  private static StringBuffer logBuffer = new StringBuffer("");
  private static Object lock = new Object();
  
  private SendMailThread() {
    execute();
  }

  public static void appendLog(String line) {
    logBuffer.append(line + "\n");
  }

  public static synchronized boolean isRunning() {
    return running;
  }
  
  public static synchronized void setRunning(boolean running) {
    SendMailThread.running = running;
  }
  
  /**
   * Checking and setting running under lock keeps two callers from both starting a task; the
   * constructor calls execute.
   */
  public static void start() {
    synchronized (lock) {
      if (isRunning()) {
        rerun = true;
        return;
      }
      setRunning(true);
    }
    
    new SendMailThread();
  }
  
  public void run() {
    // Without a connection it asks LoginTask to run this task, then clears running.
    if (!MIDletEmailClient.connected) {
      LoginTask.start(this);
      setRunning(false);
      return;
    }
    
    try {
      boolean again;
      do {
        // While the waiting mailbox is deleting, the pass stops and running is cleared.
        if (WaitingToSendMailbox.getInstance(MainMenu.getInstance()).isDeleting()) {
          setRunning(false);
          return;
        }

        setRunning(true);
        rerun = false;

        Vector mails = MailStorage.listMails("PushEmailWaitingToSendMailbox");

        for (int i=0; i<mails.size(); i++) {
          MailRecord mail = (MailRecord) mails.elementAt(i);
          String sendResult = sendMail(mail);
          int position = mail.getId();

          // Besides errOK, the three SMTP rejections and the duplicate reply count as settled, so
          // those mails also leave the outbox; the rejections get a subject prefix from
          // withErrorPrefix.
          if (isSendSuccess(sendResult)) {
            moveToSentbox(mail, position, sendResult);
            logBuffer = new StringBuffer("");
          } else {
            // send mail fail
            logBuffer.append("[SendEmailThread] send mail fail:" + sendResult);
            DebugConsole.log(logBuffer.toString());
          }
        }

        // Reading rerun and setting running under the same lock that start uses means a start call
        // made after the last send is not lost: it set rerun, so another pass runs.
        synchronized (lock) {
          again = rerun;
          setRunning(again);
        }
      } while (again);
    } catch (Exception e) {
      setRunning(false);
      DebugConsole.log("Exception e = " + e);
    }
  }

  private static void moveToSentbox(MailRecord mail, int position, String sendResult) {
    Vector atts = AttachmentStorage.getAttachments(mail);
    // Attachment records are written to the "attachmentInfo" store first. Their new ids, joined
    // with "\1", replace lstAttachmentID before the mail is stored in the sent box.
    int[] ids = AttachmentStorage.updateAll(atts, "attachmentInfo");

    // move mail from waiting to send mailbox to the sent mailbox
    MailStorage.removeMail("PushEmailWaitingToSendMailbox", position);

    mail.put("lstAttachmentID", StringUtils.join(ids, "\1"));
    recordSentMail(sendResult, mail);
    refreshMailbox();
  }

  private static boolean isSendSuccess(String sendResult) {
    return "errOK".equals(sendResult) 
         || "errSMTPRecipientInvalid".equals(sendResult)
         || "errSMTPSenderInvalid".equals(sendResult)
         || "errSMTPMailDataInvalid".equals(sendResult)
         || "errAlreadyHaveTheSameData".equals(sendResult)
         ;
  }

  private static void refreshMailbox() {
    FormScreen screen = WaitingToSendMailbox.getInstance(MainMenu.getInstance());
    refreshScreen(screen);
  }

  private static void refreshScreen(FormScreen screen) {
    // Redraws only when the waiting mailbox is the screen being shown.
    if (ScreenManager.getCurrentScreen() == screen) {
      ScreenManager.getInstance().show(ScreenManager.getCurrentScreen(), true);
    }
  }

  private static void recordSentMail(String sendResult, MailRecord mail) { // move into sent mailbox
    mail.put("strSubject", withErrorPrefix(sendResult, mail.get("strSubject")));
    MailStorage.storeMail("PushEmailSentbox", mail);
  }

  private static String withErrorPrefix(String sendResult, String subject) {
    if ("errSMTPRecipientInvalid".equals(sendResult)) {
      return LocalizedStrings.get("[收件者錯誤]") + subject;
    } else if ("errSMTPSenderInvalid".equals(sendResult)) {
      return LocalizedStrings.get("[寄件者錯誤]") + subject;
    } else if ("errSMTPMailDataInvalid".equals(sendResult)) {
      return LocalizedStrings.get("[郵件內容錯誤]") + subject;
    }
    return subject;
  }

  /**
   * The sender is closed whether or not connect succeeded, and a null send result becomes
   * "errFail".
   */
  private static String sendMail(MailRecord mail) {
    SettingAction sender = createSender(mail);
    String result = sender.connect();

    if ("errOK".equals(result)) {
      result = sender.send(mail);
    } else {
      logBuffer.append("[SendEmailThread/sendEmail] connect " + result);
    }

    sender.close();
    return result != null ? result : "errFail";
  }

  /**
   * When isCmpopNotSame holds, the gateway choice wins whatever the save type. Otherwise save type
   * "2" or the standard setting uses MailSender, "1" uses SmtpClient, and any other value falls
   * back to the gateway choice.
   */
  private static SettingAction createSender(MailRecord mail) {
    if (AppConfig.isCmpopNotSame()) {
      return gatewaySender();
    }

    String saveType = mail.get("strMailSaveType");
    if (saveType.equals("2") || AppConfig.isCmpopStandard()) {
      return new MailSender(mail);
    } else if (saveType.equals("1")) {
      return new SmtpClient();
    }
    return gatewaySender();
  }

  /** Command 32 through the gateway, or SMTP where Debug Console -> POP3 Setting chose it (Send Email Type). */
  private static SettingAction gatewaySender() {
    if ("2".equals(Preferences.get(PopSettingForm.sendTypeKey))) {
      return new SmtpClient();
    }
    return new SendEmailProtocol();
  }
}

/*
 * Downloads one page of a mail attachment behind a wait screen, then shows either the attachment
 * viewer or an error that leads back to the list screen. startDownload puts the task on a message
 * screen that runs it. run logs in first if needed, asks a POP download strategy to connect, fetch
 * the page and disconnect, and turns the result code into a screen.
 */
package unnamed;

import com.obraro.midp.MIDletEmailClient;

import java.util.Vector;

/**
 * 下載附件的一頁，完成後顯示該頁 (AttachmentViewer)。
 */
public class AttachmentDownloadTask implements Runnable {
    private FormScreen listScreen;
    private MailRecord mail;
    private AttachmentInfo attachment;
    private int page;

    private AttachmentDownloadTask(FormScreen listScreen, MailRecord mail, AttachmentInfo attachment, int page) {
        this.listScreen = listScreen;
        this.mail = mail;
        this.attachment = attachment;
        this.page = page;
    }

    public static void startDownload(FormScreen listScreen, MailRecord mail, AttachmentInfo attachment, int page) {
        ScreenManager.getInstance().show(MessageForm.showRunnable("", LocalizedStrings.get("請稍候..."),
                new AttachmentDownloadTask(listScreen, mail, attachment, page)), true);
    }

    public void run() {
        // With no connection, the task hands itself to LoginTask and stops; nothing is downloaded
        // in this call.
        if (!MIDletEmailClient.connected) {
            LoginTask.start(this);
            return;
        }

        // This default makes any mail whose save type is not "2" end in the unsupported-type
        // message.
        String result = "errNotSupportType";
        // 只有 CMPOP 的郵件 (strMailSaveType "2") 能從伺服器下載附件 (ERET)
        if ("2".equals(mail.get("strMailSaveType"))) {
            DownloadStrategy strategy = new PopMailClient(Integer.parseInt(mail.get("intUserMailSettingID")));
            result = strategy.connect();
            if ("errOK".equals(result)) {
                // Element 0 of the reply is the result code; disconnect runs only after a
                // successful connect.
                Vector reply = strategy.retrieveAttachment(mail, attachment, page);
                result = (String) reply.elementAt(0);
                strategy.disconnect();
            }
        }

        if ("errOK".equals(result)) {
            ScreenManager.getInstance().show(AttachmentViewer.open(listScreen, mail, attachment, page), true);
        } else if ("errNotSupportType".equals(result)) {
            showError(LocalizedStrings.get("不支援此夾檔類型") + " (035)");
        } else if ("errFileNotExist".equals(result)) {
            showError(LocalizedStrings.get("郵件已從伺服器刪除") + " (012)");
        } else {
            // Any other code, such as a failed connect, a failed login or "errFail", gives the
            // connection error alert.
            UiAlerts.showConnectError(listScreen, 15);
        }
    }

    private void showError(String message) {
        ScreenManager.getInstance().show(MessageForm.showWithRedirect("", message, listScreen, -2, false), true);
    }
}

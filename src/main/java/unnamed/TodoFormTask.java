package unnamed;

/**
 * 把郵件 (連同附件) 移至「待處理」，再回到 back。
 */
public class TodoFormTask implements Runnable {
    private MailRecord mail;
    private FormScreen back;

    public TodoFormTask(MailRecord mail, FormScreen back) {
        this.mail = mail;
        this.back = back;
    }

    public void run() {
        // If the move fails, the storage error with code 1 is shown and the back screen is not.
        if (!MailStorage.moveMail(this.mail, "todo")) {
            UiAlerts.showStorageFullError(1);
            return;
        }
        ScreenManager.getInstance().show(this.back, true);
    }
}

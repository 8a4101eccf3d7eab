/*
 * Removes one mail record from its store by store name and id, then shows the given screen,
 * refreshing it only when refresh is true.
 */
package unnamed;

/**
 * 只刪除手機上的這封郵件，再回到 back。
 */
public class DeleteMailAction implements Callback {
    private MailRecord mail;
    private FormScreen back;
    private boolean refresh;

    public DeleteMailAction(MailRecord mail, FormScreen back, boolean refresh) {
        this.mail = mail;
        this.back = back;
        this.refresh = refresh;
    }

    public void execute() {
        MailStorage.removeMail(mail.getStoreName(), mail.getId());
        ScreenManager.getInstance().show(back, refresh);
    }
}

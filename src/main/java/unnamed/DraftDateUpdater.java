package unnamed;

public class DraftDateUpdater implements Runnable {
    private MailRecord draft;
    private FormScreen form;

    public DraftDateUpdater(MailRecord draft, FormScreen form) {
        this.draft = draft;
        this.form = form;
    }

    public void run() {
        MailStorage.saveMailWithAttachments(this.draft, "datexxx" + DateUtil.currentTimestamp()
            .substring(0, 10));
        ScreenManager.getInstance().show(this.form, true);
    }
}

/*
 * Moves a mail into the bucket named "datexxx" plus the first ten characters of the current
 * timestamp, matching DataStore.dateKey, then shows the form.
 */
package unnamed;

public class DraftDateUpdater implements Runnable {
    private MailRecord mail;
    private FormScreen form;

    public DraftDateUpdater(MailRecord mail, FormScreen form) {
        this.mail = mail;
        this.form = form;
    }

    public void run() {
        MailStorage.moveMail(this.mail, "datexxx" + DateUtil.currentTimestamp()
            .substring(0, 10));
        ScreenManager.getInstance().show(this.form, true);
    }
}

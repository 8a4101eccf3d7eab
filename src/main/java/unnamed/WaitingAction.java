/*
 * A callback that wraps its single mail in a list and shows a waiting message form. That form runs
 * a BatchTask over the list for the stored screen.
 */
package unnamed;

import java.util.Vector;

public class WaitingAction implements Callback {
    private MailRecord mail;
    private FormScreen screen;

    public WaitingAction(MailRecord mail, FormScreen screen) {
        this.mail = mail;
        this.screen = screen;
    }

    public void execute() {
        Vector selected = new Vector(10);
        selected.addElement(this.mail);
        ScreenManager.getInstance().show(MessageForm.showRunnable("", LocalizedStrings.get("\u8acb\u7a0d\u5019..."), new BatchTask(this.screen, selected)), true);
    }
}

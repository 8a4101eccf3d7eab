/*
 * Runnable that deletes each MailRecord in a Vector through MailStorage, starts
 * TrashCleanerThread, and then shows the given screen again.
 */
package unnamed;

import java.util.Vector;

public class BatchTask
        implements Runnable {
    private FormScreen screen;
    private Vector items;

    public BatchTask(FormScreen screen, Vector items) {
        this.screen = screen;
        this.items = items;
    }

    public void run() {
        for (int i = 0; i < items.size(); i++) {
            MailStorage.deleteMail((MailRecord) items.elementAt(i));
        }
        // Starts only after every deletion in the loop has run.
        TrashCleanerThread.start();
        ScreenManager.getInstance().show(screen, true);
    }
}

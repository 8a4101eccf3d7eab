/*
 * Deletes a batch of mail records behind a timed wait screen, advancing the current progress gauge
 * once per record and returning to the main screen when all are removed.
 */
package unnamed;

import java.util.Vector;

public class BatchProcessTask implements Callback {
    public Vector items;

    public BatchProcessTask(Vector items) {
        this.items = items;
    }

    public void execute() {
        ScreenManager.getInstance().show(MessageForm.showRunnableTimed("", LocalizedStrings.get("請稍候..."), new Runnable() {
                public void run() {
                    // One increment per record matches the items.size() count passed as the last
                    // argument to showRunnableTimed below.
                    for (int i = 0; i < items.size(); i++) {
                        MailRecord record = (MailRecord) items.elementAt(i);
                        MailStorage.removeMail(record.getStoreName(),
                                record.getId());
                        ProgressGauge.getCurrent().increment();
                    }
                    ScreenManager.getInstance().show(
                            ScreenManager.getMainScreen(), true);
                }
            }, items.size()), true);
    }

}

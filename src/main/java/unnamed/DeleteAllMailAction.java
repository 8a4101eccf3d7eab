/*
 * Clears every mailbox store behind a wait message, then returns to the screen that was current
 * when this object was created, not when execute runs.
 */
package unnamed;

/**
 * 儲存空間不足時：刪除收件匣所有郵件 (每一天的郵件匣)，再回到原來的畫面。
 */
public class DeleteAllMailAction implements Callback {
    private FormScreen screen = ScreenManager.getCurrentScreen();

    public void execute() {
        // The timed value grows with the store count, e.g. 3 stores give 12.
        ScreenManager.getInstance().show(MessageForm.showRunnableTimed("", LocalizedStrings.get("請稍候..."), new Runnable() {
            public void run() {
                MailboxRefresher.clearAll();
                ScreenManager.getInstance().show(screen, true);
            }
        }, 4 * MailboxRefresher.getStoreNames().length), true);
    }
}

/*
 * Clears the last mailbox store behind a wait message, then returns to the screen that was current
 * when this object was created.
 */
package unnamed;

/**
 * 儲存空間不足時：刪除收件匣最早一日的郵件，再回到原來的畫面。
 */
public class DeleteOldestMailAction implements Callback {
    private FormScreen screen = ScreenManager.getCurrentScreen();

    public void execute() {
        // The store list is read once, when execute runs; with no stores nothing is cleared, but
        // the screen is still shown again.
        final String[] stores = MailboxRefresher.getStoreNames();
        ScreenManager.getInstance().show(MessageForm.showRunnableTimed("", LocalizedStrings.get("請稍候..."), new Runnable() {
            public void run() {
                // 郵件匣由新到舊排列，最後一個是最早的一天
                if (stores.length > 0) {
                    MailStorage.clearMailbox(stores[stores.length - 1]);
                }
                ScreenManager.getInstance().show(screen, true);
            }
        }, 4), true);
    }
}

/*
 * Supplies the mailbox screen on demand, calling MailboxScreen.getInstance with the stored screen
 * on every call.
 */
package unnamed;

public class InboxProvider implements ScreenProvider {
    private FormScreen screen;

    public InboxProvider(FormScreen screen) {
        this.screen = screen;
    }

    public FormScreen getScreen() {
        return MailboxScreen.getInstance(screen);
    }
}

/*
 * Hands out WaitingToSendMailbox.getInstance for the screen given at construction, on every
 * getScreen call.
 */
package unnamed;

public class OutboxProvider implements ScreenProvider {
    private FormScreen screen;

    public OutboxProvider(FormScreen screen) {
        this.screen = screen;
    }

    public FormScreen getScreen() {
        return WaitingToSendMailbox.getInstance(screen);
    }
}

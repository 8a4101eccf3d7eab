/*
 * Hands out SentMailbox.getInstance for the screen given at construction.
 */
package unnamed;

public class SentMailProvider implements ScreenProvider {
    private FormScreen screen;

    public SentMailProvider(FormScreen screen) {
        this.screen = screen;
    }

    public FormScreen getScreen() {
        return SentMailbox.getInstance(screen);
    }
}

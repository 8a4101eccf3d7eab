/*
 * ScreenProvider that keeps one screen and returns DraftMailScreen.getInstance(screen) on each
 * request.
 */
package unnamed;

public class ParentScreenHolder implements ScreenProvider {
    private FormScreen screen;

    public ParentScreenHolder(FormScreen screen) {
        this.screen = screen;
    }

    public FormScreen getScreen() {
        return DraftMailScreen.getInstance(screen);
    }
}

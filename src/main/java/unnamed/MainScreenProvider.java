/*
 * ScreenProvider that always supplies the MainScreen singleton.
 */
package unnamed;

public class MainScreenProvider implements ScreenProvider {
    public FormScreen getScreen() {
        return MainScreen.getInstance();
    }
}

/*
 * Supplies the FormScreen that a main-menu entry opens.
 */
package unnamed;

public interface ScreenProvider {
    FormScreen getScreen();
}

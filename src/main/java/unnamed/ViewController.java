/*
 * Base for views: subclasses build the Displayable, and show registers the controller with
 * ViewTracker before passing the view to DisplayManager.
 */
package unnamed;

import javax.microedition.lcdui.Displayable;

public abstract class ViewController {
    public ResultCallback listener;

    public abstract Displayable createView();

    /**
     * createView is called on every show, and subclasses cannot override show.
     */
    public final void show() {
        ViewTracker.register(this);
        DisplayManager.show(createView());
    }

    public void setListener(ResultCallback lis) {
        this.listener = lis;
    }
}

/*
 * Keeps registered views in order of their last registration; registering a view again moves it to
 * the end, so each view appears only once.
 */
package unnamed;

import java.util.Vector;

public class ViewTracker {
  public static Vector views = new Vector(2);

  public static synchronized void register(ViewController view) {
    if (views.contains(view)) {
      views.removeElement(view);
    }
    views.addElement(view);
  }
}

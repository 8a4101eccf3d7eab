package unnamed;

import java.util.Vector;

public class ViewTracker {
  public static Vector listeners = new Vector(2);

  public static synchronized void register(ViewController listener) {
    if (listeners.contains(listener)) {
      listeners.removeElement(listener);
    }
    listeners.addElement(listener);
  }
}

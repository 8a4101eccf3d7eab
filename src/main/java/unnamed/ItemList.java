/*
 * Ordered list of MailItem objects, with lookup by position or by subject.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public class ItemList {
  public Vector items;
  public Hashtable indexByName;

  public ItemList() {
    items = new Vector();
    indexByName = new Hashtable();
  }

  public int size() {
    return items.size();
  }

  public MailItem[] toArray() {
    MailItem[] array = new MailItem[items.size()];
    items.copyInto(array);
    return array;
  }

  public MailItem get(int i) {
    return (MailItem) items.elementAt(i);
  }

  /**
   * Scans in order for the first item whose subject equals s; when none matches it returns a new
   * SimpleScreen, so a miss does not return null.
   */
  public MailItem findByName(String s) {
    for (int i = 0; i < items.size(); i++) {
      MailItem item = (MailItem) items.elementAt(i);
      if (item.getSubject().equals(s)) return item;
    }
    return new SimpleScreen();
  }
}

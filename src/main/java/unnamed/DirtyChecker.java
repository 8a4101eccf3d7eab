package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Compares the items of a list with the uid/hash records stored at the last synchronization.
 */
public class DirtyChecker {

    public DirtyChecker() {
    }

    /**
     * An item not stored gives "add", a stored uid whose hash differs gives "modify",
     * a stored uid without an item gives "delete".
     */
    public DirtyItem[] findDirtyItems(ItemList items, Credentials[] stored) {
        Hashtable storedHashes = new Hashtable();
        for (int i = 0; i < stored.length; i++) {
            storedHashes.put(stored[i].getUid(), stored[i].getHashValue());
        }

        Vector dirty = new Vector();
        Hashtable present = new Hashtable();
        for (int i = 0; i < items.size(); i++) {
            MailItem item = items.get(i);
            String uid = item.getUid();
            present.put(uid, uid);
            if (!storedHashes.containsKey(uid)) {
                dirty.addElement(new DirtyItem(item, "add"));
            } else if (!storedHashes.get(uid).equals(item.getHashValue())) {
                dirty.addElement(new DirtyItem(item, "modify"));
            }
        }
        for (int i = 0; i < stored.length; i++) {
            if (!present.containsKey(stored[i].getUid())) {
                dirty.addElement(new DirtyItem(new MailItem(stored[i].getUid()), "delete"));
            }
        }

        DirtyItem[] result = new DirtyItem[dirty.size()];
        dirty.copyInto(result);
        return result;
    }
}

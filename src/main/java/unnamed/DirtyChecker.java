package unnamed;

import java.util.Enumeration;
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
            String uid = item.getSubject();
            String hash = hashOf(item);
            present.put(uid, uid);
            if (!storedHashes.containsKey(uid)) {
                dirty.addElement(new DirtyItem(new Credentials(uid, hash), item, "add"));
            } else if (!storedHashes.get(uid).equals(hash)) {
                dirty.addElement(new DirtyItem(new Credentials(uid, hash), item, "modify"));
            }
        }
        for (int i = 0; i < stored.length; i++) {
            if (!present.containsKey(stored[i].getUid())) {
                dirty.addElement(new DirtyItem(stored[i], null, "delete"));
            }
        }

        DirtyItem[] result = new DirtyItem[dirty.size()];
        dirty.copyInto(result);
        return result;
    }

    /** a hash of the item's fields, the same whatever order the Hashtable gives them in */
    private static String hashOf(MailItem item) {
        int hash = 0;
        Hashtable fields = item.getHeaders();
        for (Enumeration keys = fields.keys(); keys.hasMoreElements();) {
            Object field = keys.nextElement();
            hash += (field + ":" + fields.get(field)).hashCode();
        }
        return String.valueOf(hash);
    }
}

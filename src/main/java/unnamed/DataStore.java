/*
 * Base for mail sources that connect, fetch mail as Vectors, mark messages seen and close, plus
 * static builders of storage key names.
 */
package unnamed;

import java.util.Vector;

public abstract class DataStore {
    public Action action;

    public DataStore(Action action) {
        this.action = action;
    }

    public abstract String connect();

    public abstract Vector fetchNextMail();

    public abstract void close();

    public abstract String[] markSeen(String[] uids);

    /**
     * Expects strDate to have at least ten characters; a shorter value makes substring throw.
     */
    public static String dateKey(MailRecord record) {
        return "datexxx" + record.get("strDate")
                .substring(0, 10);
    }

    public static String attachmentKey(String id) {
        return "attachmentPrefix" + truncateKey(id);
    }

    public static String binaryKey(String id) {
        return "binaryPrefix" + truncateKey(id);
    }

    /**
     * Keeps at most the first ten characters, e.g. "12345678901234" becomes "1234567890"; shorter
     * ids pass through unchanged.
     */
    private static String truncateKey(String id) {
        String truncatedId = id;
        if (id.length() > 10) {
            truncatedId = id.substring(0, 10);
        }
        return truncatedId;
    }
}

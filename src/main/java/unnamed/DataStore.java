package unnamed;

import java.util.Vector;

public abstract class DataStore {
    public Action store;

    public DataStore(Action store) {
        this.store = store;
    }

    public abstract String getName();

    public abstract Vector listItems();

    public abstract void reset();

    public abstract String[] mapKeys(String[] ids);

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

    private static String truncateKey(String id) {
        String truncatedId = id;
        if (id.length() > 10) {
            truncatedId = id.substring(0, 10);
        }
        return truncatedId;
    }
}

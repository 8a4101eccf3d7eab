package unnamed;

/**
 * An item whose state differs from the one last synchronized (UidRecordStore):
 * action "add", "modify" or "delete", with its uid and new hash (for a delete, the stored record)
 * and the item's data (null for a delete).
 */
public class DirtyItem {

    private Credentials item;
    private MailItem data;
    private String action;

    public DirtyItem(Credentials item, MailItem data, String action) {
        this.item = item;
        this.data = data;
        this.action = action;
    }

    public Credentials getItem() {
        return item;
    }

    public MailItem getData() {
        return data;
    }

    public String getAction() {
        return action;
    }
}

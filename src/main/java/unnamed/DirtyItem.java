package unnamed;

/**
 * An item whose state differs from the one last synchronized (UidRecordStore):
 * action "add", "modify" or "delete". A deleted item carries only its uid.
 */
public class DirtyItem {

    private MailItem item;
    private String action;

    public DirtyItem(MailItem item, String action) {
        this.item = item;
        this.action = action;
    }

    public MailItem getItem() {
        return item;
    }

    public String getAction() {
        return action;
    }
}

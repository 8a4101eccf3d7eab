package unnamed;

import java.util.Vector;

/**
 * The user's mail-account settings as the gateway reports them: accounts the
 * gateway rejects (push errMailAccountError) are dropped from the phone.
 */
public class MailboxManager {

    private static MailboxManager instance = new MailboxManager();

    // Accounts to delete at the next commit.
    private Vector removed = new Vector();

    private String settingId = "";

    private MailboxManager() {
    }

    public static MailboxManager getInstance() {
        return instance;
    }

    /**
     * Marks the local accounts whose intUserMailSettingID is in ids.
     */
    public synchronized void removeAccounts(Vector ids) {
        Vector accounts = Preferences.getAccounts();
        for (int i = 0; i < accounts.size(); i++) {
            BaseRecord account = (BaseRecord) accounts.elementAt(i);
            if (ids.contains(account.get("intUserMailSettingID"))) {
                removed.addElement(account);
            }
        }
    }

    /**
     * Deletes the marked accounts from the record store.
     */
    public synchronized void commit() throws AppException {
        while (removed.size() > 0) {
            BaseRecord account = (BaseRecord) removed.elementAt(0);
            removed.removeElementAt(0);
            if (!BlobStore.deleteRecord(account.getStoreName(), account.getId())) {
                throw new AppException();
            }
        }
    }

    // The account the gateway has just saved (cmd 43).
    public void setSettingId(String id) {
        settingId = id;
    }

    // No mailbox of the saved account is waiting to be opened: the caller
    // shows its own next screen.
    public boolean isReady() {
        return false;
    }

    public void open() throws AppException {
        throw new AppException();
    }
}

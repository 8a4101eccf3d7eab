/*
 * Caches a vector of record ids for each record store name, so folder listings need not query the
 * store each time. initFolders loads a fixed set of store names plus those MailboxRefresher
 * reports, and addFolder and clearFolder adjust single entries. When the instance is registered as
 * a RecordListener on a store, it keeps that store's cached vector in step with additions and
 * deletions.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.rms.RecordListener;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotOpenException;

public class MailFolderCache implements RecordListener
{
    private static String[] FOLDER_NAMES = new String[] { "PushEmailSentbox",
            "PushEmailWaitingToSendMailbox", "PushEmailDraft",
            "PushEmailTrashCan", "unReadInboxMailCount" };
    public static Vector folderNames = new Vector(FOLDER_NAMES.length);
    private static Hashtable folderRecords = new Hashtable(5);
    private static MailFolderCache instance;

    public static synchronized MailFolderCache getInstance()
    {
        if (instance == null)
        {
            instance = new MailFolderCache();
        }
        return instance;
    }

    public static void initFolders()
    {
        folderNames = StringUtils.toVector(FOLDER_NAMES);
        for (int i = 0; i < FOLDER_NAMES.length; i++)
        {
            folderRecords.put(FOLDER_NAMES[i], BlobStore.listRecordIds(FOLDER_NAMES[i]));
        }

        String[] names = MailboxRefresher.getStoreNames();
        for (int i = 0; i < names.length; i++)
        {
            folderNames.addElement(names[i]);
            folderRecords.put(names[i], BlobStore.listRecordIds(names[i]));
        }

        // Counts as one step of the current progress gauge, so ProgressGauge.create has to run
        // before this.
        ProgressGauge.getCurrent().increment();
    }

    public static void addFolder(String folderName)
    {
        // Known names are skipped, so an existing cached vector is not reloaded here.
        if (folderNames.indexOf(folderName) >= 0)
            return;

        folderNames.addElement(folderName);
        folderRecords.put(folderName, BlobStore.listRecordIds(folderName));
    }

    public static Vector getRecordIds(String folderName)
    {
        if (folderRecords.get(folderName) != null)
        {
            // The cached vector itself is returned, so changes a caller makes to it also change
            // the cache.
            return (Vector) folderRecords.get(folderName);
        }

        // Names not in the cache are read from the store on every call, and the result is not
        // stored.
        return BlobStore.listRecordIds(folderName);
    }

    public static void clearFolder(String folderName)
    {
        if (folderNames.indexOf(folderName) >= 0)
        {
            folderRecords.put(folderName, new Vector(1));
        }
    }

    public void recordAdded(RecordStore store, int idx)
    {
        try
        {
            String name = store.getName();

            ((Vector) folderRecords.get(name)).insertElementAt(new Integer(idx), 0);
        }
        catch (RecordStoreNotOpenException e)
        {
        }
    }

    public void recordChanged(RecordStore recordStore, int i)
    {
    }

    public void recordDeleted(RecordStore store, int idx)
    {
        try
        {
            String name = store.getName();

            ((Vector) folderRecords.get(name)).removeElement(new Integer(idx));
        }
        catch (RecordStoreNotOpenException e)
        {
        }
    }

}

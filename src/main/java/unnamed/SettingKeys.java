/*
 * Maps record table names to an ordered list of field keys and an integer type flag, both used
 * when reading and writing records through BlobStore. The constructor fills the tables when the
 * class initializes INSTANCE. Any table name starting with datexxx shares the datexxx entry.
 * saveRecord pulls a server response's values out in key order and writes them with the table's
 * flag.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public class SettingKeys
{
    private final String[] DRAFT_KEYS = new String[] { "strDraftMailID", "thisDraftIsSaveBy",
            "hasSelectOriBodyBefore", "lstSelectedAttachmentIDInRecordStore" };
    public final String[] ACCOUNT_KEYS = new String[] { "intAdminMailBoxSettingID",
            "strEmailAddressHeader", "intEnable", "strMailAccount", "strMailPassword",
            "strEnableAuthentication", "strSmtpAccount", "strSmtpPassword" };
    private static Hashtable typeFlags = new Hashtable(10);
    private static Hashtable keysByTable = new Hashtable(10);
    /**
     * Declared after the two tables so that they already exist when this constructor fills them;
     * above them, both would still be null at that point.
     */
    private static SettingKeys INSTANCE = new SettingKeys();

    public SettingKeys()
    {
        // Mailbox tables and the datexxx prefix use the mail record columns with flag 1;
        // attachment, global and draft tables use flag 0, and the three account tables use flag 2.
        for (int i = 0; i < MailStorage.mailboxNames.length; i++)
        {
            keysByTable.put(MailStorage.mailboxNames[i], MailRecord.columnNames);
            typeFlags.put(MailStorage.mailboxNames[i], new Integer(1));
        }
        keysByTable.put("datexxx", MailRecord.columnNames);
        typeFlags.put("datexxx", new Integer(1));

        keysByTable.put("attachmentPrefix", AttachmentInfo.FIELD_KEYS);
        typeFlags.put("attachmentPrefix", new Integer(0));


        keysByTable.put("GlobalSetting", GlobalSetting.KEYS);
        typeFlags.put("GlobalSetting", new Integer(0));


        keysByTable.put("DraftInfoTable", DRAFT_KEYS);
        typeFlags.put("DraftInfoTable", new Integer(0));


        keysByTable.put("AccountSetting", MailAccountSetting.FIELD_NAMES);
        typeFlags.put("AccountSetting", new Integer(2));


        keysByTable.put("CMPOPAccountSetting", AccountRecord.FIELD_NAMES);
        typeFlags.put("CMPOPAccountSetting", new Integer(2));


        keysByTable.put("ConsumerAccountSetting", BundleRecord.FIELD_NAMES);
        typeFlags.put("ConsumerAccountSetting", new Integer(2));
    }

    public static ServerResponse readRecord(String tableName, int recordId) throws AppException
    {
        if (tableName.startsWith("datexxx"))
        {
            return BlobStore.readRecord(tableName, getKeys("datexxx"), recordId);
        }
        return BlobStore.readRecord(tableName, getKeys(tableName), recordId);
    }

    public static void writeRecord(String tableName, Vector values)
    {
        if (tableName.startsWith("datexxx"))
        {
            BlobStore.writeRecord(tableName, getFlag("datexxx"), values);
        }
        else
            BlobStore.writeRecord(tableName, getFlag(tableName), values);
    }

    public static void saveRecord(String tableName, ServerResponse response)
    {
        Vector values = readValues(tableName, response);
        writeRecord(tableName, values);
    }

    public static Vector readValues(String tableName, ServerResponse response)
    {
        // Values come out in getKeys order, one per key, so the written vector lines up with the
        // keys readRecord later uses.
        Vector values = new Vector(getKeys(tableName).length);
        for (int i = 0; i < getKeys(tableName).length; i++)
        {
            Object key = getKeys(tableName)[i];
            values.addElement(response.get(key));
        }
        return values;
    }

    public static String[] getKeys(String tableName)
    {
        String[] keys;
        if (tableName.startsWith("datexxx"))
        {
            keys = (String[]) keysByTable.get("datexxx");
        }
        else
        {
            keys = (String[]) keysByTable.get(tableName);
        }

        // An unregistered table yields an empty key list instead of null, so readValues returns an
        // empty vector for it.
        if (keys == null)
            keys = EmptyArrays.EMPTY_STRINGS;
        return keys;
    }

    public static int getFlag(String tableName)
    {
        if (tableName.startsWith("datexxx"))
        {
            return ((Integer) typeFlags.get("datexxx")).intValue();
        }
        // There is no fallback here, so the table name must be registered or start with datexxx.
        return ((Integer) typeFlags.get(tableName)).intValue();
    }

}

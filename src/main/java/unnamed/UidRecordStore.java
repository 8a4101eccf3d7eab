/*
 * Keeps a record-store table of uid and hash pairs and applies server-acknowledged changes to it.
 * rebuildUidIndex maps each uid to its record id so that applyChanges can find the records that
 * modify and delete actions target, and getUidRecords lists every stored pair.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public class UidRecordStore {

    public Hashtable uidIndex = new Hashtable();

    public String tableName = "ItemStore";

    public UidRecordStore() {
    }

    public UidRecordStore(String tableName) {
        this.tableName = tableName;
    }

    public void clear() {
        BlobStore.deleteStore(tableName);
    }

    /**
     * 取得所有需索引的 UID [Credentials 表]
     */
    public Credentials[] getUidRecords() {
        Vector tmp = new Vector();
        Vector rcds = BlobStore.listRecordIds(tableName);

        // Empty records and records that fail to read are skipped, the latter logged, so the
        // returned array can be shorter than the record list.
        for (int i = 0; i < rcds.size(); i++) {
            int recordId = ((Integer)rcds.elementAt(i)).intValue();
            Hashtable record = null;

            try {
                record = BlobStore.readRecord(tableName, recordId);

                if (record.size() > 0) {
                    tmp.addElement(new Credentials((String)record.get("strUid"), (String)record.get("strHashValue")));
                }
            }
            catch (AppException e) {
                DebugLog.log("ItemStorage.refreshUidRecordIdMap >> " + e);
            }
        }

        Credentials tr[] = new Credentials[tmp.size()];
        tmp.copyInto(tr);

        return tr;
    }

    /**
     * 更新 table 的紀錄
     */
    public boolean applyChanges(DirtyItem[] changeList, LabeledValue[] results) {

        // 在更新前, 先重新索引
        rebuildUidIndex();

        // Keyed by uid, so when two changes share a uid only the later one is kept.
        Hashtable dirtyItems = new Hashtable();

        for (int i = 0; i < changeList.length; i++) {
            DirtyItem dirty = changeList[i];
            dirtyItems.put(dirty.getItem().getUid(), dirty);
        }

        for (int i = 0; i < results.length; i++) {
            LabeledValue result = results[i];
            
            // 如果回報的錯誤碼是 errOK 才執行更新
            if (result.getValue().equals("errOK")) {
                String key = result.getLabel();

                // A result is applied only when its label matches a submitted uid; results for
                // other uids are ignored, and the method returns true regardless.
                if (dirtyItems.containsKey(key)) {
                    applyChange((DirtyItem)dirtyItems.get(key));
                }
            }

        }

        return true;
    }

    /**
     * 將 uid 索引重建在 UidTable
     */
    public Hashtable rebuildUidIndex() {
        // Cleared first so uids of records removed since the last rebuild do not linger.
        uidIndex.clear();
        Vector rcds = BlobStore.listRecordIds(tableName);

        for (int i = 0; i < rcds.size(); i++) {
            int recordId = ((Integer)rcds.elementAt(i)).intValue();
            Hashtable record = null;

            try {
                record = BlobStore.readRecord(tableName, recordId);

                if (record.size() > 0) {
                    uidIndex.put(record.get("strUid"), new Integer(recordId));
                }
            }
            catch (AppException e) {
                DebugLog.log("ItemStorage.refreshUidRecordIdMap >> " + e);
            }
        }

        return uidIndex;
    }

    private void applyChange(DirtyItem dirtyItem) {
        String action = dirtyItem.getAction();
        String uid = dirtyItem.getItem().getUid();
        String hashValue = dirtyItem.getItem().getHashValue();
        Credentials credentials = new Credentials(uid, hashValue);

        // Actions other than add, modify and delete are ignored; an added record enters uidIndex
        // only at the next rebuild.
        if (action.equals("add")) {
            BlobStore.addRecord(tableName, credentials.toParams());
        }
        else if (action.equals("modify")) {
            // Modify and delete need the uid in uidIndex; for an absent uid get returns null and
            // the cast and unboxing throw NullPointerException.
            int record = ((Integer)uidIndex.get(uid)).intValue();
            BlobStore.updateRecord(tableName, credentials.toParams(), record);
        }
        else if (action.equals("delete")) {
            int record = ((Integer)uidIndex.get(uid)).intValue();
            BlobStore.deleteRecord(tableName, record);
        }
    }
}

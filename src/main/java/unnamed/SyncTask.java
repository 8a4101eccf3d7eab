package unnamed;

import com.obraro.midp.MIDletEmailClient;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Synchronizes the phone's calendar with the gateway: "ClientToServer" sends the items changed on the
 * phone (command 49), "ServerToClient" applies the events changed on the server (command 50), and
 * without a direction both run. The full fetch forgets the synchronized state and downloads every event.
 */
public class SyncTask implements Runnable {

    public static final int CMD_FETCH_ITEMS = 50;

    private String direction;
    private String itemType;
    private boolean full;

    public SyncTask(String direction, String itemType) {
        this.direction = direction;
        this.itemType = itemType;
    }

    /** 同步行事曆: both directions */
    public SyncTask(String itemType) {
        this("", itemType);
    }

    /** 行事曆全抓: every event from the server */
    public SyncTask(String itemType, boolean full) {
        // A full fetch runs ServerToClient only: uploading right after the uid records are cleared
        // would treat every phone item as changed.
        this(full ? "ServerToClient" : "", itemType);
        this.full = full;
    }

    public void run() {
        SyncSender.loadSession();
        // MIDletHandTest syncs on the stored session: the email client's login would start its background services there
        if (!MIDletEmailClient.connected && !SyncSender.storedSession) {
            DebugLog.log("SyncTask: not connected, logging in first");
            LoginTask.start(this);
            return;
        }

        if (full) {
            // The records are cleared before the fetch so that rememberChanged rebuilds them from
            // the downloaded state alone.
            new UidRecordStore().clear();
        }
        if (!direction.equals("ServerToClient")) {
            syncClientToServer();
        }
        if (!direction.equals("ClientToServer")) {
            syncServerToClient();
        }
    }

    private void syncClientToServer() {
        ItemList items = new CalendarAdapter().load();
        UidRecordStore store = new UidRecordStore();
        Credentials[] stored = store.getUidRecords();
        DirtyItem[] dirty = new DirtyChecker().findDirtyItems(items, stored);
        DebugLog.log("SyncTask ClientToServer: " + items.size() + " items, " + dirty.length + " dirty");
        LabeledValue[] results = new CalendarSyncProtocol(new SyncSender())
                .sendDirtyItems(dirty, itemType, "", stored.length == 0);
        store.applyChanges(dirty, results);
    }

    private void syncServerToClient() {
        PimCalendarHandler calendar = new PimCalendarHandler();
        Hashtable changed = new Hashtable();
        Hashtable args = new Hashtable();
        args.put("strType", itemType);
        args.put("isFullSync", full ? "1" : "0");

        SyncSender sender = new SyncSender();
        if (sender.send(args, CMD_FETCH_ITEMS)) {
            try {
                // 一直讀到連線結束 (拋出例外) 為止
                while (true) {
                    ServerResponse record = ServerProtocol.parseResponse(sender.receive());
                    String uid = applyRecord(calendar, record);
                    if (!"".equals(uid)) {
                        // The Hashtable is used as a set: a uid changed twice is stored once.
                        changed.put(uid, uid);
                    }
                }
            } catch (Exception e) {
                DebugLog.log("SyncTask ServerToClient: end of stream >> " + e);
            }
        } else {
            DebugLog.log("SyncTask ServerToClient: login failed");
        }
        // This also runs after a failed login, since send has already created the protocol.
        sender.close();
        rememberChanged(changed);
    }

    /** Applies one event record from the server to the phone's calendar; returns the phone uid it touched. */
    private String applyRecord(PimCalendarHandler calendar, ServerResponse record) {
        String action = record.get("strAction");
        String serverId = record.get("strServerId");
        String uid;
        String result;
        if (action.equals("add")) {
            // 行事曆全抓 sends the events already on the phone again: their phone copy is updated
            uid = IdMappingStore.findUidByServerId(serverId);
            result = "".equals(uid) ? "errNotExist" : calendar.updateEvent(uid, record.getTable());
            if (!result.equals("errOK")) {
                uid = calendar.addEvent(record.getTable());
                if ("".equals(uid)) {
                    result = "errFail";
                } else {
                    IdMappingStore.saveIdMapping(serverId, uid);
                    result = "errOK";
                }
            }
        } else if (action.equals("modify")) {
            uid = IdMappingStore.findUidByServerId(serverId);
            result = calendar.updateEvent(uid, record.getTable());
        } else if (action.equals("delete")) {
            uid = IdMappingStore.findUidByServerId(serverId);
            result = calendar.deleteEvent(uid);
        } else {
            uid = "";
            result = "errFail";
        }
        DebugLog.log("SyncTask ServerToClient " + action + " " + serverId + " -> " + uid + " >> " + result);
        // An empty string means not applied; run leaves such records out of the changed set.
        return result.equals("errOK") ? uid : "";
    }

    /**
     * Stores the new state of the events changed from the server as synchronized,
     * so that the next ClientToServer does not send them back.
     */
    private void rememberChanged(Hashtable changed) {
        UidRecordStore store = new UidRecordStore();
        // The dirty items are recomputed after the download. Only the uids the server touched are
        // marked as synchronized, so phone edits to other items stay dirty for the next upload.
        DirtyItem[] dirty = new DirtyChecker().findDirtyItems(new CalendarAdapter().load(), store.getUidRecords());
        Vector mine = new Vector();
        for (int i = 0; i < dirty.length; i++) {
            if (changed.containsKey(dirty[i].getItem().getUid())) {
                mine.addElement(dirty[i]);
            }
        }
        DirtyItem[] items = new DirtyItem[mine.size()];
        mine.copyInto(items);
        LabeledValue[] results = new LabeledValue[items.length];
        for (int i = 0; i < items.length; i++) {
            results[i] = new EmptyPanel();
            results[i].setLabel(items[i].getItem().getUid());
            results[i].setValue("errOK");
        }
        store.applyChanges(items, results);
    }
}

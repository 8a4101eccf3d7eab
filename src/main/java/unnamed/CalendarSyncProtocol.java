package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Sends the dirty items of the phone to the gateway, one request (command 49) per item.
 */
public class CalendarSyncProtocol {

    public static final int CMD_SYNC_ITEM = 49;

    private SyncSender sender;

    public CalendarSyncProtocol(SyncSender sender) {
        this.sender = sender;
    }

    /**
     * One result per item: label = the uid, value = the server's strErr ("errOK" on success).
     * Once the login or a request fails, the remaining items get "errFail".
     */
    public LabeledValue[] sendDirtyItems(DirtyItem[] items, String itemType, String extra, boolean firstSync) {
        LabeledValue[] results = new LabeledValue[items.length];
        boolean failed = false;
        for (int i = 0; i < items.length; i++) {
            Credentials item = items[i].getItem();
            String action = items[i].getAction();
            // Stays errFail for every item skipped after a failure.
            String code = "errFail";
            if (!failed) {
                Hashtable args = new Hashtable();
                // A delete sends only the identifying fields, no event data.
                if (!action.equals("delete")) {
                    Hashtable fields = items[i].getData().getHeaders();
                    for (Enumeration e = fields.keys(); e.hasMoreElements();) {
                        Object key = e.nextElement();
                        // The fixed keys are put after the headers, so they replace any header of
                        // the same name.
                        args.put(key, fields.get(key).toString());
                    }
                }
                args.put("strType", itemType);
                args.put("strAction", action);
                args.put("strUid", item.getUid());
                args.put("strServerId", IdMappingStore.findServerIdByUid(item.getUid()));
                args.put("strHash", item.getHashValue());
                args.put("isFirstSync", firstSync ? "1" : "0");
                args.put("strExtra", extra);
                try {
                    if (sender.send(args, CMD_SYNC_ITEM)) {
                        ServerResponse response = ServerProtocol.parseResponse(sender.receive());
                        // A server error code is recorded for this item but does not stop the
                        // rest. Only a failed send or an exception does.
                        code = response.get("strErr");
                        // the server's id of an uploaded event, for its later changes from the server
                        if (action.equals("add") && code.equals("errOK") && !"".equals(response.get("strServerId"))) {
                            IdMappingStore.saveIdMapping(response.get("strServerId"), item.getUid());
                        }
                    } else {
                        failed = true;
                    }
                } catch (Exception e) {
                    DebugLog.log("CalendarSyncProtocol.sendDirtyItems " + item.getUid() + " >> " + e);
                    failed = true;
                }
                // The sender is closed after every attempted item, failures included.
                sender.close();
            }
            DebugLog.log("CalendarSyncProtocol " + action + " " + item.getUid() + " >> " + code);
            EmptyPanel result = new EmptyPanel();
            result.setLabel(item.getUid());
            result.setValue(code);
            results[i] = result;
        }
        return results;
    }
}

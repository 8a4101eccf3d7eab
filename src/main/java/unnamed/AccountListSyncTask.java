/*
 * Runs one sync of a single record type against the server, normally off the UI thread through
 * start(), while subclasses supply the record type, parsing, local storage and hooks. sync() logs
 * in and sends command 42 with the record type. It then saves each errOK response as a local
 * record and collects that record's key. If every save succeeded, it deletes the local records
 * whose keys the server did not send. prepareSync() runs before connecting, cleanup() runs after
 * the connection closes, and the result alert with onSyncComplete() happens only when showResult
 * is set.
 */
package unnamed;

import com.obraro.midp.MIDletEmailClient;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;

public abstract class AccountListSyncTask implements Runnable {
	public boolean showResult;
	public FormScreen screen;
	
	public AccountListSyncTask(boolean showResult, FormScreen screen) {
		this.showResult = showResult;
		this.screen = screen;
	}

	public void run() {
		sync();
	}
	
	public void start() {
		new AsyncTask(this).execute();
	}
	
	public void sync() {
		if (! MIDletEmailClient.connected)
			return;
		if (isSyncDisabled())
			return;
		boolean isSuccess = true;
		prepareSync();
		ServerProtocol server = new ServerProtocol();
		// The assignment carries the login outcome into the result, so a failed login is reported
		// as a failed sync.
		if (isSuccess = server.login()) {
			Hashtable args = new Hashtable(1);
			args.put("strType", getRecordType());
			server.sendCommandArg(ServerProtocol.encodeHashtable(args), 42);
			Vector receivedKeys = new Vector(2);
			try {
				// 一直讀到連線結束 (伺服器關閉連線: IndexOutOfBoundsException) 為止
				while (true) {
					ServerResponse response = ServerProtocol
							.parseResponse(server.receive());
					if ("errOK".equals(response.get("strErr"))) {
						BaseRecord record = parseRecord(response);
						int result = Preferences.saveRecord(record);
						// Once any save returns -1, isSuccess stays false. Later records are still
						// saved, but their keys are no longer collected.
						if (isSuccess &= (result != -1))
							receivedKeys.addElement(getRecordKey(record));
					}
				}
			} catch (IndexOutOfBoundsException e) {
				// Pruning runs only when every save succeeded, so keys that went uncollected after
				// a failed save cannot cause deletions.
				if (isSuccess) {
					deleteStaleRecords(receivedKeys);
				}
			} catch (Exception e) {
				// Any other exception marks the sync as failed and skips pruning.
				isSuccess = false;
			}
		}
		// Reached whether or not login succeeded, so the connection is closed on every path past
		// the early returns.
		server.close();
		if (showResult)
			showSyncResult(isSuccess);
		cleanup();
	}
	
	public abstract boolean isSyncDisabled();
	
	public abstract void prepareSync();
	
	public abstract void cleanup();
	
	public abstract BaseRecord parseRecord(ServerResponse response);
	
	public abstract String getRecordType();
	
	/**
	 * Deletes each local record, by its intRecordID, whose key is not among receivedKeys. For
	 * example, with local keys a, b, c and received keys a, c, only b is deleted.
	 */
	private void deleteStaleRecords(Vector receivedKeys) {
		Vector items = getLocalRecords();
		BaseRecord eachRecord;
		for (int i = 0, last = items.size(); i < last; i++) {
			eachRecord = (BaseRecord) items.elementAt(i);
			if (! receivedKeys.contains(getRecordKey(eachRecord)))
				deleteRecord(Integer.valueOf(eachRecord.get("intRecordID")).intValue());
		}
	}
	
	public abstract void deleteRecord(int recordID);
	
	public abstract Vector getLocalRecords();
	
	public abstract String getRecordKey(BaseRecord record);
	/**
	 * 顯示同步的結果
	 */
	private void showSyncResult(boolean isSuccess) {
		if(isSuccess)
			ScreenManager.getInstance().showAlert(
					LocalizedStrings.get("CAMEO PushEmail"),
					LocalizedStrings.get("同步成功!"),
					AlertType.INFO,
					2000);
		else
			ScreenManager.getInstance().showAlert(
				LocalizedStrings.get("CAMEO PushEmail"),
				new StringBuffer().append(LocalizedStrings.get("同步失敗...")).
					append(" (021-1)").toString(),
				AlertType.ERROR,
				Alert.FOREVER);	
		onSyncComplete();
	}
	
	public abstract void onSyncComplete();
}

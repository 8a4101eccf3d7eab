package unnamed;

import com.obraro.midp.MIDletEmailClient;

import javax.microedition.lcdui.Alert;

public class UpdateRecordsTask extends AsyncTask {

	private GlobalSetting[] records;
	
	private String[] values;
	
	private FormScreen returnScreen;

	public UpdateRecordsTask(GlobalSetting[] records, String[] values) {
		this(records, values, null);
	}

	public UpdateRecordsTask(GlobalSetting[] records, String[] values,
			FormScreen returnScreen) {
		this.records = records;
		this.values = values;
		this.returnScreen = returnScreen;
	}

	public void run() {
		if (! MIDletEmailClient.connected) {
			LoginTask.start(this);
			return;
		}
		ServerProtocol protocol = new ServerProtocol();
		if (protocol.login()) {
			protocol.sendCommandArg(buildPayload(), 26);
			try {
				if ("errOK".equals(protocol.receive())) {
					updateRecords(records, values);
					returnToScreen();
					protocol.close();
					return;
				} 
			} catch (Exception e) {
			}
			ScreenManager.getInstance().show(MessageForm.showWithRedirect("",
					new StringBuffer().append(LocalizedStrings.get("同步失敗...")).append(" (021-2)").toString(),
					ScreenManager.getCurrentScreen(), Alert.FOREVER, false),
					true);
		} else
			UiAlerts.showConnectError(ScreenManager.getCurrentScreen(), 18);
		protocol.close();
	}

	private void returnToScreen() {
		if (returnScreen != null)
			ScreenManager.getInstance().show(returnScreen, true);
	}

	private static void updateRecords(GlobalSetting[] records,
			String[] values) {
		for (int i = 0; i < records.length; i++) {
			Preferences.put(records[i], values[i]);
		}
	}

	// 每筆為 key \u0001 value，筆與筆之間以 \0 分隔
	private String buildPayload() {
		StringBuffer buffer = new StringBuffer("");
		for (int i = 0; i < records.length; i++) {
			buffer.append(records[i].key);
			buffer.append('\u0001');
			buffer.append(values[i]);
			if (i != records.length - 1)
				buffer.append('\0');
		}
		return buffer.toString();
	}

	public static void startSync() {
		GlobalSetting[] records = new GlobalSetting[] {
				Preferences.mobileSpaceAccount, Preferences.mobileSpacePassword };
		String[] values = new String[] { Preferences.getLoginName(),
				Preferences.get(Preferences.mobileSpacePassword) };
		new UpdateRecordsTask(records, values).execute();
	}

}

package unnamed;

import java.util.Vector;

public class ConsumerScreen extends SyncTask2 {
  private static boolean enabled;

  public ConsumerScreen(boolean background, FormScreen screen) {
    super(background, screen);
  }

  public boolean isSyncDisabled() {
    return enabled;
  }

  public void prepareSync() {
    enabled = true;
  }

  public void cleanup() {
    enabled = false;
  }

  public String getRecordType() {
    return "consumer";
  }

  public BaseRecord parseRecord(ServerResponse response) {
    return new BundleRecord(response);
  }

  public String getRecordKey(BaseRecord record) {
    return record.get(BundleRecord.FIELD_NAMES[2]);
  }

  public Vector getLocalRecords() {
    return Preferences.getAccounts();
  }

  public void deleteRecord(int id) {
    Preferences.deleteConsumerAccountSetting(id);
  }

  public void onSyncComplete() {
    ScreenRegistry.forScreen(screen).refresh();
  }
}

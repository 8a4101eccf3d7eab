package unnamed;

import java.util.Vector;

public class ConsumerScreen extends AccountListSyncTask {
  /**
   * Static, so every instance shares it: while one consumer sync runs, isSyncDisabled is true for
   * all of them.
   */
  private static boolean syncing;

  public ConsumerScreen(boolean showResult, FormScreen screen) {
    super(showResult, screen);
  }

  public boolean isSyncDisabled() {
    return syncing;
  }

  public void prepareSync() {
    syncing = true;
  }

  public void cleanup() {
    syncing = false;
  }

  public String getRecordType() {
    return "consumer";
  }

  public BaseRecord parseRecord(ServerResponse response) {
    return new BundleRecord(response);
  }

  /**
   * Local and server records are matched on column 2 of BundleRecord.FIELD_NAMES.
   */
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

/*
 * Fills in AccountListSyncTask's hooks for mail account settings. Records are parsed as
 * MailAccountSetting and keyed by the field named at FIELD_NAMES[2]. They are compared with
 * Preferences' stored settings, and deletes happen there.
 */
package unnamed;

import java.util.Vector;

public class EnterpriseAccountSync extends AccountListSyncTask {
  /**
   * Static, so one flag covers every instance: set by prepareSync, cleared by cleanup, and
   * reported by isSyncDisabled.
   */
  private static boolean syncing;

  public EnterpriseAccountSync(boolean showResult, FormScreen screen) {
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
    // The Hinet carrier asks for "all" records; every other carrier asks for "enterprise".
    if (AppConfig.isHinetCarrier()) {
      return "all";
    }
    return "enterprise";
  }

  public BaseRecord parseRecord(ServerResponse response) {
    return new MailAccountSetting(response);
  }

  public String getRecordKey(BaseRecord record) {
    return record.get(MailAccountSetting.FIELD_NAMES[2]);
  }

  public Vector getLocalRecords() {
    return Preferences.getAccountSettings();
  }

  public void deleteRecord(int id) {
    Preferences.deleteAccountSetting(id);
  }

  public void onSyncComplete() {
    ScreenRegistry.forScreen(screen).refresh();
  }
}

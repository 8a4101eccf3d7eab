/*
 * Record store subclass whose constructor creates the RMS store named by tableName if it does not
 * exist yet.
 */
package unnamed;

public class BackEnabledForm extends UidRecordStore {
  public BackEnabledForm() {
    BlobStore.register(tableName);
  }
}

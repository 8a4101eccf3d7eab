/*
 * String-keyed wrapper around a Hashtable that gives "" instead of null for missing keys.
 */
package unnamed;

import java.util.Hashtable;

public class ServerResponse {
  private Hashtable table;

  public ServerResponse() {
    table = new Hashtable(1);
  }

  public ServerResponse(int capacity) {
    table = new Hashtable(capacity);
  }

  public ServerResponse(Hashtable table) {
    // The given table is kept as is, so changes through either reference show in both.
    this.table = table;
  }

  public void put(Object key, Object value) {
    // Keys and values are stored by their toString, so a null key or value throws
    // NullPointerException.
    put(key.toString(), value.toString());
  }

  public void put(String key, String value) {
    table.put(key, value);
  }

  public String get(Object key) {
    return getOrDefault(key.toString(), "");
  }

  public String getOrDefault(String key, String defaultValue) {
    if (table.containsKey(key)) {
      return table.get(key).toString();
    }
    return defaultValue;
  }

  public boolean containsKey(String key) {
    return table.containsKey(key);
  }

  public Hashtable getTable() {
    return table;
  }
}

/*
 * Base for records that keep column values in a ServerResponse, either empty and sized to
 * getColumns() or loaded from the stored record at an index.
 */
package unnamed;

public abstract class BaseRecord extends MailModel {
  /**
   * Fixed lookup of four codes, "1" to "4", to number strings.
   */
  public static ServerResponse codeTable;

  public BaseRecord() {
    values = new ServerResponse(getColumns().length);
  }

  public BaseRecord(int index) {
    this();
    this.index = index;
    values = getRecord(index);
  }

  static {
    codeTable = new ServerResponse(4);
    codeTable.put("1", "110");
    codeTable.put("2", "63148");
    codeTable.put("3", "80");
    codeTable.put("4", "143");
  }
}

package unnamed;

public abstract class BaseRecord extends MailModel {
  public static ServerResponse codeTable;

  public BaseRecord() {
    store = new ServerResponse(getColumns().length);
  }

  public BaseRecord(int index) {
    this();
    this.index = index;
    store = getRecord(index);
  }

  static {
    codeTable = new ServerResponse(4);
    codeTable.put("1", "110");
    codeTable.put("2", "63148");
    codeTable.put("3", "80");
    codeTable.put("4", "143");
  }
}

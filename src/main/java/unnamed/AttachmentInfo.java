/*
 * Wraps one attachment record from a named store as a MailModel, loading it by record id at
 * construction and reading its fields in FIELD_KEYS order. The binary data ids for each page are
 * kept in one NUL-separated string. getBinaryIds reads that string and, when it is empty, supplies
 * "-1" for each page. setBinaryId rewrites one page's entry and stores the joined string back.
 */
package unnamed;

import java.util.Vector;

public class AttachmentInfo extends MailModel {
  /**
   * Order matters here: getKeyColumn's 0 selects strId, and getItems maps values onto these keys
   * in this order.
   */
  public static final String[] FIELD_KEYS = {
    "strId",
    "strAttachmentName",
    "strSize",
    "strPageCount",
    "strBinaryDataTableName",
    "lstBinaryDataID",
    "strAttachmentShowType",
    "strIsLocalFile"
  };
  
  public AttachmentInfo(String storeName, int recordId) {
    this.storeName = storeName;
    this.index = recordId;
    
    values = getRecord(recordId);
  }
  
  public int getKeyColumn() {
    return 0;
  }
  
  public Vector getItems() {
    return toVector(values, FIELD_KEYS);
  }
  
  public String getStoreName() {
    return storeName;
  }

  public String[] getColumns() {
    return FIELD_KEYS;
  }
  
  /**
   * An empty strPageCount counts as zero pages.
   */
  public int getPageCount() {
    if ("".equals(get("strPageCount"))) {
      return 0;
    } else {
      return Integer.valueOf(get("strPageCount")).intValue();
    }
  }
  
  public Vector getBinaryIds() {
    String binaryIds = get("lstBinaryDataID");
    
    // With no stored ids, each page gets "-1": for 3 pages the text becomes "-1\0-1\0-1", which
    // splits into three entries.
    if ("".equals(binaryIds)) {
      binaryIds = buildEmptyIds();
    }
    
    // Reached only when the page count is zero, giving an empty Vector.
    if ("".equals(binaryIds)) {
      return new Vector(0);
    }
    return StringUtils.splitString(binaryIds, "\0");
  }

  private String buildEmptyIds() {
    StringBuffer temp = new StringBuffer("");
    int pageCount = getPageCount();
    for (int i=1; i<=pageCount; i++) {
      temp.append("-1");
      if (i != pageCount) {
        temp.append("\0");
      }
    }
    return temp.toString();
  }
  
  public String getBinaryDataName() {
    // A store named "attachmentPrefix5" gives the suffix "5" and so "binaryPrefix5"; any other
    // name uses "binaryData".
    if (storeName.startsWith("attachmentPrefix")) {
      String suffix = storeName.substring("attachmentPrefix".length());
      return "binaryPrefix" + suffix;
    } else {
      return "binaryData";
    }
  }
  
  public void setBinaryId(int currentPage, int binaryId) {
    int pageCount = getPageCount();
    Vector binaryIds = getBinaryIds();
    // Pads to one entry per page so a 1-based page can be set: stored "7" with 3 pages becomes
    // "7","-1","-1", and setBinaryId(2, 9) then stores "7\09\0-1".
    if (binaryIds.size() < pageCount) {
      for (int i=binaryIds.size(); i<pageCount; i++) {
        binaryIds.addElement("-1");
      }
    }

    binaryIds.setElementAt("" + binaryId, currentPage - 1);
    put("lstBinaryDataID", joinIds(binaryIds));
  }

  /**
   * The separator goes only between entries, matching the split in getBinaryIds.
   */
  private static String joinIds(Vector ids) {
    StringBuffer binaryIds = new StringBuffer("");
    for (int i=0; i<ids.size(); i++) {
      binaryIds.append(ids.elementAt(i).toString());
      if (i != ids.size() - 1) {
        binaryIds.append("\0");
      }
    }
    
    return binaryIds.toString();
  }
}

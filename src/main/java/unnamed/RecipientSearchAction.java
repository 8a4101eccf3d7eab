/*
 * Callback that turns an address header into contact entries and uploads the ones not yet known.
 * execute parses the string and runs ContactSyncTask, with known emails skipped, behind a timed
 * waiting form.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public class RecipientSearchAction implements Callback {
  public String addresses;

  public RecipientSearchAction(String addresses) {
    this.addresses = addresses;
  }

  public void execute() {
    Vector recipients = parseAddresses(addresses);
    ScreenManager.getInstance().show(MessageForm.showRunnableTimed("", LocalizedStrings.get("請稍候..."),
        new ContactSyncTask(recipients, true), recipients.size() * 3), true);
    ScreenManager.currentWindow = ScreenManager.getMainScreen();
  }

  public static Vector parseAddresses(String addresses) {
    Vector parts = StringUtils.splitString(addresses, ",");
    Vector result = new Vector(parts.size());
    for (int i = 0; i < parts.size(); i++) {
      Vector addressesInPart = StringUtils.splitString(parts.elementAt(i).toString().trim(), ";");
      for (int j = 0; j < addressesInPart.size(); j++) {
        String address = addressesInPart.elementAt(j).toString().trim();
        String name = MailRecord.extractQuoted(address);
        String email = MailRecord.extractAngleAddress(address);
        if ("".equals(name)) {
          name = email;
        }
        Hashtable entry = new Hashtable(2);
        entry.put("strName", name);
        entry.put("strEmail", email);
        result.addElement(entry);
      }
    }
    return result;
  }
}

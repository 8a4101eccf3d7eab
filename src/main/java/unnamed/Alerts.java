package unnamed;

import java.util.Vector;

public class Alerts {
  private Alerts() {
  }

  public static void route(String route) {
    if (route.indexOf(".") == -1) return;
    Vector parts = StringUtils.splitString(route, ".");
    String screen = (String) parts.elementAt(0);
    String action = (String) parts.elementAt(1);
    routeFormAddContact(screen, action);
    routeFormEditContact(screen, action);
    routeFormOpenContact(screen, action);
    routeListAddressBook(screen, action);
    routeListSelectContact(screen, action);
    routeFormSearchContact(screen, action);
    routeFormSearchSelectContact(screen, action);
    routeListSearchContactResult(screen, action);
    routeSystem(screen, action);
  }

  private static void routeListSelectContact(String screen, String action) {
    if (!"ListSelectContact".equals(screen)) return;
    if ("show".equals(action)) ContactListActions.showContactList();
    if ("confirmSelect".equals(action)) ContactSelectActions.confirmSelect();
    if ("searchContact".equals(action)) ContactSelectActions.searchContact();
  }

  private static void routeListAddressBook(String screen, String action) {
    if (!"ListAddressBook".equals(screen)) return;
    if ("show".equals(action)) AddressBookActions3.showAddressBook();
    if ("stressTest".equals(action)) AddressBookActions3.stressTest();
    if ("select".equals(action)) AddressBookActions3.selectContact();
    if ("newContact".equals(action)) AddressBookActions3.newContact();
    if ("editContact".equals(action)) AddressBookActions3.editContact();
    if ("deleteContact".equals(action)) AddressBookActions3.deleteContact();
    if ("deleteAllContacts".equals(action)) AddressBookActions3.deleteAllContacts();
    if ("openContact".equals(action)) AddressBookActions3.openContact();
    if ("searchContact".equals(action)) AddressBookActions3.searchContact();
    if ("sendEmailToContact".equals(action)) AddressBookActions3.sendEmailToContact();
    if ("downloadAddressBook".equals(action)) AddressBookActions3.downloadAddressBook();
  }

  private static void routeFormOpenContact(String screen, String action) {
    if (!"FormOpenContact".equals(screen)) return;
    if ("writeEmail".equals(action)) AddressBookActions3.sendEmailToContact();
    if ("back".equals(action)) AddressBookHelper.requestAddressBook();
  }

  private static void routeFormEditContact(String screen, String action) {
    if (!"FormEditContact".equals(screen)) return;
    if ("save".equals(action)) AddressBookHelper.openAddressBook();
    if ("writeEmail".equals(action)) AddressBookHelper.composeToDefaultContact();
    if ("back".equals(action)) AddressBookHelper.requestAddressBook();
  }

  private static void routeFormAddContact(String screen, String action) {
    if (!"FormAddContact".equals(screen)) return;
    if ("save".equals(action)) AddressBookActions.syncIfReady();
    if ("back".equals(action)) AddressBookActions.openAddressBook();
  }

  private static void routeFormSearchContact(String screen, String action) {
    if (!"FormSearchContact".equals(screen)) return;
    if ("search".equals(action)) ContactListLoader.loadSearchContactResult();
    if ("back".equals(action)) AddressBookSync.loadAddressBook();
  }

  private static void routeFormSearchSelectContact(String screen, String action) {
    if (!"FormSearchSelectContact".equals(screen)) return;
    if ("search".equals(action)) ContactListActions.showSearchResults();
    if ("back".equals(action)) ContactListActions.showContactList();
  }

  private static void routeListSearchContactResult(String screen, String action) {
    if (!"ListSearchContactResult".equals(screen)) return;
    if ("deleteAllContacts".equals(action)) AddressBookSync.syncAddressBook();
    if ("back".equals(action)) AddressBookSync.loadAddressBook();
  }

  private static void routeSystem(String screen, String action) {
    if (!"System".equals(screen)) return;
    if ("quitProgram".equals(action)) Starter.start();
    if ("back".equals(action)) ComposeLauncher.showHome();
  }
}

/*
 * Dispatches a "Screen.action" route string to the handler for that screen and action. route
 * splits the string once and offers the pair to every per-screen router in turn. Each router
 * returns unless the screen is its own, and the nine screen names all differ, so at most one
 * router acts on a route.
 */
package unnamed;

import java.util.Vector;

public class Alerts {
  private Alerts() {
  }

  public static void route(String route) {
    // A route without a dot is ignored. With one, the first two segments are screen and action:
    // "ListAddressBook.show" gives screen ListAddressBook and action show, and any third segment
    // is dropped.
    if (route.indexOf(".") == -1) return;
    Vector parts = StringUtils.splitString(route, ".");
    String screen = (String) parts.elementAt(0);
    String action = (String) parts.elementAt(1);
    // Every router is called, not just the matching one; each checks the screen name itself, so
    // the order of these calls does not matter.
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
    // The picker screen reuses ContactListActions to show its list and uses ContactSelectActions
    // for its own commands.
    if ("show".equals(action)) ContactListActions.showContactList();
    if ("confirmSelect".equals(action)) ContactSelectActions.confirmSelect();
    if ("searchContact".equals(action)) ContactSelectActions.searchContact();
  }

  private static void routeListAddressBook(String screen, String action) {
    if (!"ListAddressBook".equals(screen)) return;
    // The action checks are separate ifs, not else-ifs, but the action names are all different, so
    // only one can fire per route.
    if ("show".equals(action)) AddressBookListActions.showAddressBook();
    if ("stressTest".equals(action)) AddressBookListActions.stressTest();
    if ("select".equals(action)) AddressBookListActions.selectContact();
    if ("newContact".equals(action)) AddressBookListActions.newContact();
    if ("editContact".equals(action)) AddressBookListActions.editContact();
    if ("deleteContact".equals(action)) AddressBookListActions.deleteContact();
    if ("deleteAllContacts".equals(action)) AddressBookListActions.deleteAllContacts();
    if ("openContact".equals(action)) AddressBookListActions.openContact();
    if ("searchContact".equals(action)) AddressBookListActions.searchContact();
    if ("sendEmailToContact".equals(action)) AddressBookListActions.sendEmailToContact();
    if ("downloadAddressBook".equals(action)) AddressBookListActions.downloadAddressBook();
  }

  private static void routeFormOpenContact(String screen, String action) {
    if (!"FormOpenContact".equals(screen)) return;
    // writeEmail on the open form reuses the list's sendEmailToContact, which reads the record
    // that is still selected in the list.
    if ("writeEmail".equals(action)) AddressBookListActions.sendEmailToContact();
    if ("back".equals(action)) AddressBookHelper.openAddressBook();
  }

  private static void routeFormEditContact(String screen, String action) {
    if (!"FormEditContact".equals(screen)) return;
    // The edit form's commands go to AddressBookHelper, while the add form below uses
    // AddressBookActions.
    if ("save".equals(action)) AddressBookHelper.saveContact();
    if ("writeEmail".equals(action)) AddressBookHelper.composeToContact();
    if ("back".equals(action)) AddressBookHelper.openAddressBook();
  }

  private static void routeFormAddContact(String screen, String action) {
    if (!"FormAddContact".equals(screen)) return;
    if ("save".equals(action)) AddressBookActions.saveContact();
    if ("back".equals(action)) AddressBookActions.openAddressBook();
  }

  private static void routeFormSearchContact(String screen, String action) {
    if (!"FormSearchContact".equals(screen)) return;
    // search runs ContactListLoader, and back reloads the address book through AddressBookSync.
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
    // On the search-result screen, deleteAllContacts goes to AddressBookSync.deleteListedContacts,
    // not to the list's deleteAllContacts.
    if ("deleteAllContacts".equals(action)) AddressBookSync.deleteListedContacts();
    if ("back".equals(action)) AddressBookSync.loadAddressBook();
  }

  private static void routeSystem(String screen, String action) {
    if (!"System".equals(screen)) return;
    // quitProgram reaches Starter.start, which only calls MailFacade.exit.
    if ("quitProgram".equals(action)) Starter.start();
    // back goes to ComposeLauncher.showHome, which picks the home screen by whether the email
    // client's display exists.
    if ("back".equals(action)) ComposeLauncher.showHome();
  }
}

/*
 * Handles the address-book list screen's commands. Each public method either opens a view through
 * MailFacade or reads the selected contact from the ADDRESS_BOOK_KEY table and passes it to
 * ComposeLauncher. Most of them first check the record count and return quietly when it is zero or
 * less, so no form or action runs on a selected record when the table has none. stressTest fills
 * the table with generated contacts and then reopens the list.
 */
package unnamed;

public class AddressBookListActions {
  private AddressBookListActions() {
  }

  public static void showAddressBook() {
    MailFacade.showFirstListPage("/listAddressBook.xml", AddressBookKeys.ADDRESS_BOOK_KEY, AddressBookKeys.NAME_KEY);
  }

  public static void newContact() {
    MailFacade.showView("/formAddContact.xml");
  }

  public static void selectContact() {
    // The guard returns on a count of zero or less, so the open form is only built when at least
    // one record exists.
    if (MailFacade.getCount(AddressBookKeys.ADDRESS_BOOK_KEY) <= 0) return;
    MailFacade.showFormView("/formOpenContact.xml", AddressBookKeys.ADDRESS_BOOK_KEY, MailFacade.getSelectedRecordId());
  }

  public static void editContact() {
    if (MailFacade.getCount(AddressBookKeys.ADDRESS_BOOK_KEY) <= 0) return;
    MailFacade.showFormView("/formEditContact.xml", AddressBookKeys.ADDRESS_BOOK_KEY, MailFacade.getSelectedRecordId());
  }

  public static void deleteContact() {
    if (MailFacade.getCount(AddressBookKeys.ADDRESS_BOOK_KEY) <= 0) return;
    AccountInfo contact = MailFacade.loadItem(AddressBookKeys.ADDRESS_BOOK_KEY, MailFacade.getSelectedRecordId());
    // The server-side id stored as "intId" is what gets passed on, not the local record id;
    // ComposeLauncher's standalone branch instead deletes by the selected local record id.
    String id = contact.get("intId");
    ComposeLauncher.confirmDeleteContact(id);
  }

  public static void deleteAllContacts() {
    if (MailFacade.getCount(AddressBookKeys.ADDRESS_BOOK_KEY) <= 0) return;
    // Every record's intId is collected in the order listIds returns, so names[i] belongs to
    // ids[i] and the array is as long as the table.
    Integer[] ids = MailFacade.listIds(AddressBookKeys.ADDRESS_BOOK_KEY);
    String[] names = new String[ids.length];
    for (int i = 0; i < ids.length; i++) {
      AccountInfo contact = MailFacade.loadItem(AddressBookKeys.ADDRESS_BOOK_KEY, ids[i]);
      names[i] = contact.get("intId");
    }
    ComposeLauncher.confirmDeleteAllContacts(names);
  }

  /**
   * Ten loops of ten calls add 100 contacts; because the prefix is always empty and i restarts at
   * 0 in each loop, every loop repeats the same ten names and emails.
   */
  public static void stressTest() {
    for (int i = 0; i < 10; i++) {
      addTestContact("", i);
    }
    for (int i = 0; i < 10; i++) {
      addTestContact("", i);
    }
    for (int i = 0; i < 10; i++) {
      addTestContact("", i);
    }
    for (int i = 0; i < 10; i++) {
      addTestContact("", i);
    }
    for (int i = 0; i < 10; i++) {
      addTestContact("", i);
    }
    for (int i = 0; i < 10; i++) {
      addTestContact("", i);
    }
    for (int i = 0; i < 10; i++) {
      addTestContact("", i);
    }
    for (int i = 0; i < 10; i++) {
      addTestContact("", i);
    }
    for (int i = 0; i < 10; i++) {
      addTestContact("", i);
    }
    for (int i = 0; i < 10; i++) {
      addTestContact("", i);
    }
    // The list is reopened on its first page so the added rows are shown.
    MailFacade.showFirstListPage("/listAddressBook.xml", AddressBookKeys.ADDRESS_BOOK_KEY, AddressBookKeys.NAME_KEY);
  }

  private static void addTestContact(String prefix, int index) {
    AccountInfo info = new AccountInfo();
    info.put("strName", I18n.translate("i18n_" + prefix + " " + index + " Test"));
    info.put("strEmail", I18n.translate("i18n_" + prefix + "test" + index + "@test.com"));
    info.put("strMobilePhone", I18n.translate("i18n_0912345678"));
    info.put("strCompany", I18n.translate("i18n_測試公司"));
    info.put("strTitle", I18n.translate("i18n_工程師"));
    info.put("strTelephone", I18n.translate("i18n_02-23456789"));
    info.put("strFax", I18n.translate("i18n_02-23456780"));
    MailFacade.addRecord(AddressBookKeys.ADDRESS_BOOK_KEY, info);
  }

  public static void openContact() {
    if (MailFacade.getCount(AddressBookKeys.ADDRESS_BOOK_KEY) <= 0) return;
    // Same guard and same form as selectContact.
    MailFacade.showFormView("/formOpenContact.xml", AddressBookKeys.ADDRESS_BOOK_KEY, MailFacade.getSelectedRecordId());
  }

  public static void searchContact() {
    if (MailFacade.getCount(AddressBookKeys.ADDRESS_BOOK_KEY) <= 0) return;
    MailFacade.showView("/formSearchContact.xml");
  }

  public static void sendEmailToContact() {
    if (MailFacade.getCount(AddressBookKeys.ADDRESS_BOOK_KEY) <= 0) return;
    AccountInfo contact = MailFacade.loadItem(AddressBookKeys.ADDRESS_BOOK_KEY, MailFacade.getSelectedRecordId());
    String email = "\"" + contact.get("strName") + "\" <" + contact.get("strEmail") + ">";
    // Only a To list is given; null stands for no Cc addresses.
    ComposeLauncher.showComposeEmail(new String[] { email }, null);
  }

  public static void downloadAddressBook() {
    ComposeLauncher.downloadAddressBook();
  }
}

/*
 * Static helpers that show the address-book list from its first page. One of them first deletes
 * every record id that MailFacade.listAll returns.
 */
package unnamed;

public class AddressBookSync {

    /**
     * Private, so the class cannot be instantiated from outside.
     */
    private AddressBookSync() {
    }

    /**
     * Deletion finishes before the list is redrawn, so the list never shows the removed rows.
     */
    public static void deleteListedContacts() {
        Integer[] ids = MailFacade.listAll();
        for (int i = 0; i < ids.length; i++) {
            MailFacade.deleteRecord(AddressBookKeys.
                                    ADDRESS_BOOK_KEY, ids[i]);
        }
        MailFacade.showFirstListPage(
                "/listAddressBook.xml",
                AddressBookKeys.ADDRESS_BOOK_KEY,
                AddressBookKeys.NAME_KEY);
    }

    public static void loadAddressBook() {
        MailFacade.showFirstListPage(
                "/listAddressBook.xml",
                AddressBookKeys.ADDRESS_BOOK_KEY,
                AddressBookKeys.NAME_KEY);
    }

}

package unnamed;

public class AddressBookSync {

    private AddressBookSync() {
    }

    public static void deleteListedContacts() {
        Integer[] ids = MailFacade.listAll();
        for (int i = 0; i < ids.length; i++) {
            MailFacade.applySetting(AddressBookKeys.
                                    ADDRESS_BOOK_KEY, ids[i]);
        }
        MailFacade.scheduleTaskOnce(
                "/listAddressBook.xml",
                AddressBookKeys.ADDRESS_BOOK_KEY,
                AddressBookKeys.NAME_KEY);
    }

    public static void loadAddressBook() {
        MailFacade.scheduleTaskOnce(
                "/listAddressBook.xml",
                AddressBookKeys.ADDRESS_BOOK_KEY,
                AddressBookKeys.NAME_KEY);
    }

}

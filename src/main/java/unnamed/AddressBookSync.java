package unnamed;

public class AddressBookSync {

    private AddressBookSync() {
    }

    public static void syncAddressBook() {
        Integer[] account = MailFacade.listAll();
        for (int i = 0; i < account.length; i++) {
            MailFacade.deleteRecord(AddressBookKeys.
                                    ADDRESS_BOOK_KEY, account[i]);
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

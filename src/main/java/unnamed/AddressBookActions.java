/*
 * Static entry points for address-book menu actions: save the current item's table as a contact
 * once MailFacade is ready, otherwise show its notice, or open the address-book list page.
 */
package unnamed;

public class AddressBookActions {

	private AddressBookActions() {
	}

	public static void saveContact() {
		boolean ready = MailFacade.isReady();
		if (!ready) {
			MailFacade.showNotice();
		} else {
			ComposeLauncher.saveContact(MailFacade.getCurrentItem().getTable());
		}
	}

	public static void openAddressBook() {
		MailFacade.showListPage("/listAddressBook.xml",
				AddressBookKeys.ADDRESS_BOOK_KEY, AddressBookKeys.NAME_KEY);
	}

}

/*
 * Opens the contact-selection list, either filtered to the IDs whose name matches the current
 * item's strName or unfiltered. Both lists are keyed by the address book's name field.
 */
package unnamed;

public class ContactListActions {

	private ContactListActions() {
	}

	public static void showSearchResults() {
		String strSearch = MailFacade.getCurrentItem().get("strName");
		// The search result IDs are handed straight to the search-result list page.
		Integer[] ids = MailFacade.searchIds(
				AddressBookKeys.ADDRESS_BOOK_KEY, AddressBookKeys.NAME_KEY,
				strSearch);
		MailFacade.showFirstListPageWithIds("/listSearchSelectContactResult.xml",
				AddressBookKeys.ADDRESS_BOOK_KEY, AddressBookKeys.NAME_KEY,
				ids);
	}

	public static void showContactList() {
		MailFacade.showFirstListPage("/listSelectContact.xml",
				AddressBookKeys.ADDRESS_BOOK_KEY,
				AddressBookKeys.NAME_KEY);
	}

}

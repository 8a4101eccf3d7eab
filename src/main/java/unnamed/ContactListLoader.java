package unnamed;

/**
 * The search of /formSearchContact.xml: the contacts whose name contains the text, in
 * /listSearchContactResult.xml.
 */
public class ContactListLoader {

	private ContactListLoader() {
	}

	public static void loadSearchContactResult() {
		// strName holds the text typed in the search form; the ids matched on the name field fill
		// the first page of the result list.
		String strSearch = MailFacade.getCurrentItem().get("strName");
		Integer[] ids = MailFacade.searchIds(
				AddressBookKeys.ADDRESS_BOOK_KEY, AddressBookKeys.NAME_KEY,
				strSearch);
		MailFacade.showFirstListPageWithIds("/listSearchContactResult.xml",
				AddressBookKeys.ADDRESS_BOOK_KEY, AddressBookKeys.NAME_KEY,
				ids);
	}
}

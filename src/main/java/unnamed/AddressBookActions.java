package unnamed;

public class AddressBookActions {

	private AddressBookActions() {
	}

	public static void syncIfReady() {
		boolean ready = Storage.isReady();
		if (!ready) {
			Storage.showNotice();
		} else {
			EmailSender.sendMail(Storage.getInstance().getCurrentItem());
		}
	}

	public static void openAddressBook() {
		Storage.scheduleTask("/listAddressBook.xml",
				AddressBookKeys.ADDRESS_BOOK_KEY, AddressBookKeys.NAME_KEY);
	}

}

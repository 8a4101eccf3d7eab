package unnamed;

public class MailItemList extends Mapper {

	public MailItemList() {
	}

	public void add(ItemData item) {
		items.addElement(item);
	}

}

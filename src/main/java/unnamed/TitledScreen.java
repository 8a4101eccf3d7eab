package unnamed;

public class TitledScreen extends BaseForm {
	
	public TitledScreen(String title) {
		super(title);
	}

}

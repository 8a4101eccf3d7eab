package unnamed;

/**
 * Adds no state; it only forwards title to the CipherException constructor.
 */
public class TitledScreen extends CipherException {
	
	public TitledScreen(String title) {
		super(title);
	}

}

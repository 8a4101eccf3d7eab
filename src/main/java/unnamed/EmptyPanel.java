package unnamed;

/**
 * Adds nothing to LabeledValue and behaves exactly as its superclass.
 */
public class EmptyPanel extends LabeledValue {
	
}

/*
 * Abstract holder for a label string and a value string with plain getters and setters. The
 * two-argument constructor sets both fields through the setters.
 */
package unnamed;

public abstract class LabeledValue {
	private String label;
	private String value;
	public LabeledValue() {
	}
	public LabeledValue(String label, String value) {
		this.setLabel(label);
		this.setValue(value);
	}
	public String getLabel() {
		return label;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	
}

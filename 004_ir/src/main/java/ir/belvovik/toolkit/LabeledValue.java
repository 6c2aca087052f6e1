package ir.belvovik.toolkit;

/**
 * A tiny value object with a label.
 *
 */
public final class LabeledValue {

	/**
	 * The label.
	 */
	private String label;

	/**
	 * Value by itself.
	 */
	public String value;

	/**
	 * Instantiates a new labeled value.
	 *
	 * @param label
	 *            the label
	 * @param value
	 *            the value
	 */
	public LabeledValue(String label, String value) {
		this.label = label;
		this.value = value;
	}

	/**
	 * Determines label of this element.
	 */
	public final String toString() {
		return label;
	}
}

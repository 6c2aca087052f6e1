package unnamed;

/**
 * Holds a caret as an offset within one wrapped line plus the index of that line. Both fields are
 * plain mutable ints with no range checks.
 */
public final class CaretPosition {

	private int offset;
	private int line;

	/** Default constructor. */
	public CaretPosition() {
	}

	/**
	 * Constructor.
	 *
	 * @param offset the position of the caret
	 * @param line the number of the line
	 */
	public CaretPosition(final int offset, final int line) {
		this.offset = offset;
		this.line = line;
	}

	/**
	 * Returns the caret's position.
	 *
	 * @return the position
	 */
	public int getOffset() {
		return offset;
	}

	public void setOffset(final int offset) {
		this.offset = offset;
	}

	/**
	 * Returns the number of the line.
	 *
	 * @return The number of the line.
	 */
	public int getLine() {
		return line;
	}

	public void setLine(final int line) {
		this.line = line;
	}

	public String toString() {
		return "[" + offset + "," + line + "]";
	}
}

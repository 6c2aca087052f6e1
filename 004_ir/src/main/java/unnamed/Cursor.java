package unnamed;

import javax.microedition.lcdui.Graphics;

/** the text area of an input field: draws the field's text and its caret */
final class Cursor extends Container {
	private final InputField field;

	Cursor(final InputField field) {
		this.field = field;
		// a touch goes to the field itself
		setInteractive(false);
	}

	public final void paint(final Graphics g) {
		InputField.paintText(field, g, getBounds());
	}
}

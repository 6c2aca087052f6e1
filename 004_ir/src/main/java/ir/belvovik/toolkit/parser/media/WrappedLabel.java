package ir.belvovik.toolkit.parser.media;

import unnamed.TextComponent;

/**
 * The label which wraps its own content lines
 * 
 */
final class WrappedLabel extends TextComponent {
	/**
	 * The original text, as opposed to the wrapped lines
	 */
	private String text;

	/**
	 * The last known wrapping width
	 */
	private int lastWrapWidth;

	/**
	 * Creates a new instance of WrappedLabel
	 * 
	 * @param navigator
	 *            the navigator creating this label (unused)
	 * 
	 * @param text
	 *            the original text
	 * 
	 * @param wrapLastLine
	 *            unused
	 */
	public WrappedLabel(PageNavigator navigator, String text, boolean wrapLastLine) {
		super(new String[0], true);
		this.text = text;
	}

	/**
	 * The label rewraps only when the width changed and is positive, so repeated events at one
	 * width keep the current lines.
	 */
	public final void handleEvent(int eventId, Object data) {
		// Rewrap the text whenever the width has changed
		if ((eventId == 8) && (this.lastWrapWidth != this.getWidth())
				&& (this.getWidth() > 0)) {
			this.lastWrapWidth = this.getWidth();

			String[] lines;

			try {
				// Wrap the text lines to the desired size
				lines = PageNavigator.wrapText(this.text + "\n", this.getFont(),
						this.lastWrapWidth, null, false);
			} catch (Exception e) {
				// Ignore the wrapping and display as is
				lines = new String[] { this.text };
			}

			this.setLines(lines);
		}
	}

	public final void invalidate(boolean full) {
		// Zeroing the width forces a rewrap on the next event, whatever the width then is.
		this.lastWrapWidth = 0;

		super.invalidate();
	}
}

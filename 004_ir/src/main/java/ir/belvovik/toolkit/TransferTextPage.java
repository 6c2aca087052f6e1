/*
 * A text component that wraps one string to the given width on each layout and can force its
 * reading direction.
 */
package ir.belvovik.toolkit;

import unnamed.TextComponent;

public final class TransferTextPage extends TextComponent {
	
	private String[] lines = new String[0];
	private String text;
	private int alignment = -1;
	
	public TransferTextPage(PageContainer screen, String text) {
		
		super(new String[0], false);
		
		this.text = text;
	}
	
	public final int layout(int width) {
		
		// With 3 wrapped lines and a font height of 12, layout returns 36; the last line gets a
		// trailing newline before the lines are set.
		this.lines = getFont().wrapText(this.text, width,
				isRightToLeft(), null, true, false);
		this.lines[(this.lines.length - 1)] = (this.lines[(this.lines.length - 1)] + '\n');
		
		setLines(this.lines);
		
		return this.lines.length * getFont().getHeight();
	}
	
	/**
	 * 0 sets the lines from the left, 1 from the right; otherwise they follow
	 * the direction of the page.
	 */
	public final void setAlignment(int alignment) {
		this.alignment = alignment;
		invalidate();
	}
	
	public final boolean isRightToLeft() {
		// Only 0 and 1 override the direction; the default -1 and any other value use the
		// inherited direction.
		return alignment == 0 || alignment == 1 ? alignment == 1 : super.isRightToLeft();
	}
	
	static String getText(TransferTextPage page) {
		
		return page.text;
	}
}

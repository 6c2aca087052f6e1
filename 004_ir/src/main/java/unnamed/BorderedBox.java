/*
 * Paints a box with two-pixel insets: an optional fill, then a one-pixel outline, each drawn only
 * when its color has a nonzero top byte.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class BorderedBox extends Widget {
	private static final Insets PADDING = new Insets(2, 2, 2, 2);
	private int borderColor;

	public BorderedBox(int color) {
		super(PADDING);
		this.borderColor = color;
	}

	public final void paint(Graphics gfx, int x, int y, int w, int h) {
		// After this translate, drawing uses local coordinates; the opposite translate at the end
		// restores the caller's origin.
		gfx.translate(x, y);
		if ((this.getFillColor() & 0xFF000000) != 0) {
			gfx.setColor(this.getFillColor());
			gfx.fillRect(0, 0, w, h);
		}

		if ((this.borderColor & 0xFF000000) != 0) {
			gfx.setColor(this.borderColor);
			gfx.drawLine(0, 0, 0, h - 1);
			gfx.drawLine(1, 0, w - 1, 0);
			gfx.drawLine(0, h - 1, w - 1, h - 1);
			gfx.drawLine(w - 1, 0, w - 1, h - 1);
		}

		gfx.translate(-x, -y);
	}
}

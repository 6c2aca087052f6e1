package unnamed;

import javax.microedition.lcdui.Graphics;

public final class BorderedBox extends Widget {
	private static final Insets PADDING = new Insets(2, 2, 2, 2);
	private int borderColor;

	public BorderedBox(int color) {
		super(PADDING);
		this.borderColor = color;
	}

	public final void paint(Graphics gfx, int width, int height, int offsetX, int offsetY) {
		gfx.translate(width, height);
		if ((this.getIndex() & 0xFF000000) != 0) {
			gfx.setColor(this.getIndex());
			gfx.fillRect(0, 0, offsetX, offsetY);
		}

		if ((this.borderColor & 0xFF000000) != 0) {
			gfx.setColor(this.borderColor);
			gfx.drawLine(0, 0, 0, offsetY - 1);
			gfx.drawLine(1, 0, offsetX - 1, 0);
			gfx.drawLine(0, offsetY - 1, offsetX - 1, offsetY - 1);
			gfx.drawLine(offsetX - 1, 0, offsetX - 1, offsetY - 1);
		}

		gfx.translate(-width, -height);
	}
}

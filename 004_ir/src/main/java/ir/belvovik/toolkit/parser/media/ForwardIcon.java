package ir.belvovik.toolkit.parser.media;

import javax.microedition.lcdui.Graphics;

import unnamed.TextButton;

final class ForwardIcon extends TextButton {
	ForwardIcon(MediaPlayerView owner) {
		setFocusable(false);
	}

	public final void paint(Graphics g) {
		super.paint(g);

		// Draw the forward arrow, pointing right unless reversed
		if (!this.isRightToLeft()) {
			// Draw the forwarding right arrow
			// Calculate the bounds of the icon. make it fill half
			// the available height, and make it centered
			int size = this.getHeight() >> 1;
			// The icon is a centered square of half the height. For a 60x20 button, size is 10 and
			// the corner sits at (25, 5).
			int startX = (this.getWidth() - size) >> 1;
			int startY = (this.getHeight() - size) >> 1;

			// Draw the move forward symbol
			g.setColor(this.getForegroundColor());

			// The three lines outline a triangle whose tip is at mid-height on the right side.
			g.drawLine(startX, startY, startX, startY + size);
			g.drawLine(startX, startY + size, startX + size, startY
					+ (size >> 1));
			g.drawLine(startX + size, startY + (size >> 1), startX, startY);
		} else {
			// Draw the forwarding left arrow
			// Calculate the bounds of the icon. make it fill half
			// the available height, and make it centered
			int size = this.getHeight() >> 1;
			int startX = (this.getWidth() - size) >> 1;
			int startY = (this.getHeight() - size) >> 1;

			// Draw the symbol
			g.setColor(this.getForegroundColor());

			// Draw the reverse move symbol
			g.drawLine(startX + size, startY, startX + size, startY + size);
			// This is the mirrored outline, with the tip at mid-height on the left side.
			g.drawLine(startX + size, startY + size, startX, startY
					+ (size >> 1));
			g.drawLine(startX, startY + (size >> 1), startX + size, startY);
		}
	}
}

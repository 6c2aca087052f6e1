package ir.belvovik.toolkit.parser.media;

import javax.microedition.lcdui.Graphics;

import unnamed.TextButton;

final class RewindIcon extends TextButton {
	RewindIcon(MediaPlayerView owner) {
		setFocusable(false);
	}

	public final void paint(Graphics g) {
		super.paint(g);

		// Draw the rewind arrow, pointing left unless reversed
		if (this.isRightToLeft()) {
			// Calculate the bounds of the icon. make it fill half
			// the available height, and make it centered
			int size = this.getHeight() >> 1;
			// This uses the same centered square as ForwardIcon; in right-to-left the arrow points
			// right.
			int startX = (this.getWidth() - size) >> 1;
			int startY = (this.getHeight() - size) >> 1;

			// Draw the symbol
			g.setColor(this.getForegroundColor());

			// Draw the right-pointing arrow
			g.drawLine(startX, startY, startX, startY + size);
			g.drawLine(startX, startY + size, startX + size, startY
					+ (size >> 1));
			g.drawLine(startX + size, startY + (size >> 1), startX, startY);
		} else {
			// Calculate the bounds of the icon. make it fill half
			// the available height, and make it centered
			int size = this.getHeight() >> 1;
			// The tip is at mid-height on the left side. For height 20, size is 10 and the tip
			// sits at startY + 5.
			int startX = (this.getWidth() - size) >> 1;
			int startY = (this.getHeight() - size) >> 1;

			// Draw the symbol
			g.setColor(this.getForegroundColor());

			// Draw the left-pointing arrow
			g.drawLine(startX + size, startY, startX + size, startY + size);
			g.drawLine(startX + size, startY + size, startX, startY
					+ (size >> 1));
			g.drawLine(startX, startY + (size >> 1), startX + size, startY);
		}
	}
}

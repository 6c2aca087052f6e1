package ir.belvovik.toolkit;

import unnamed.BaseCanvas;

/**
 * Canvas that sets the bounds of the midlet's panel to its own size
 * whenever its size changes while it is shown.
 */
final class SizeAwareCanvas extends BaseCanvas {
	private final Midlet midlet;

	/**
	 * Creates an instance of <code>SizeAwareCanvas</code> for the specified
	 * <code>Midlet</code>.
	 *
	 * @param m the midlet whose panel is resized on canvas size changes.
	 */
	SizeAwareCanvas(final Midlet m) {
		midlet = m;
	}

	public final void sizeChanged(int width, int height) {
		// The panel is resized only while the canvas is shown and the panel exists.
		// super.sizeChanged runs afterwards in every case.
		if (isShown() && Midlet.getPanel(midlet) != null) {
			Midlet.getPanel(midlet).setBounds(0, 0, width, height);
		}
		super.sizeChanged(width, height);
	}
}

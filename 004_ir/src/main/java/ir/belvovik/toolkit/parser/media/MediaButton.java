package ir.belvovik.toolkit.parser.media;

import ir.belvovik.net.URL;
import ir.belvovik.toolkit.Midlet;

import unnamed.Container;
import unnamed.Rectangle;

public final class MediaButton extends Container {
	/**
	 * The background of the icon image
	 */
	private Container background;
	/**
	 * The visual media button
	 */
	private MediaPlayerView button;

	/**
	 * Creates a new instance of MediaButton
	 * 
	 * @param url
	 *            the URL of the media
	 * 
	 * @param hasBackground
	 *            whether to add a background to the button or not
	 */
	public MediaButton(URL url, boolean hasBackground) {
		// The background is added before the button, so it is the first child.
		if (hasBackground) {
			this.background = new Container();

			this.add(background);
		}

		// background is still null here when hasBackground is false.
		this.button = new MediaPlayerView(url, background, Midlet.instance
				.getCanvas(), true);

		this.add(button);

		button.processKey = "BUTTON";
		button.fillKey = "BUTTON-DOWN";
		button.updateStyle();
	}

	public final void handleEvent(int eventId, Object data) {
		Rectangle bounds = this.getBounds();

		// Compute the necessary sizes
		if (eventId == 8) {
			// Place the button at the bottom, one font height tall
			button.setBounds(bounds.getX(), bounds.getY() + bounds.getHeight()
					- this.getFont().getHeight(), bounds.getWidth(),
					this.getFont().getHeight());

			// The background takes the rest. For height 100 and a 16-pixel font, the button gets
			// the bottom 16 pixels and the background the top 84.
			if (background != null) {
				// Resize the background based on the computed button size
				background.setBounds(bounds.getX(), bounds.getY(), bounds
						.getWidth(), bounds.getHeight()
						- this.getFont().getHeight());
			}
			computeBounds(bounds);
		} else if (eventId == 11) {
			button.requestFocus();

			// Switch to the "SELECT-SELECTED" style
			this.setBackground(this.getTheme().getWidget(
					"SELECT-SELECTED"));
		} else if (eventId == 12) {
			// Switch to the "SELECT" style
			this.setBackground(this.getTheme().getWidget(
					"SELECT"));
		}
	}

	/**
	 * With a background the result is the argument plus one font height; without one, only the
	 * button row counts.
	 */
	public final int getPreferredHeight(int axis) {
		if (background != null)
			return axis + this.getFont().getHeight();

		return this.getFont().getHeight();
	}

	/**
	 * The rectangle is not read; only the player view is told to update its video bounds.
	 */
	public final void computeBounds(Rectangle out) {
		// Inform the contained MediaPlayerView that its bounds have changed
		button.updateVideoBounds();
	}

	public final MediaPlayerView getButton() {
		return this.button;
	}
}

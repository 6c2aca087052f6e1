package ir.belvovik.toolkit.parser.media;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import unnamed.Container;
import unnamed.Rectangle;
import unnamed.Widget;

import ir.belvovik.toolkit.parser.bluetooth.Logger;

/**
 * The seek bar of a media player, showing the playback progress and a
 * play/pause symbol. Supports dragging and keyboard seeking.
 * 
 */
final class SeekBar extends Container {
	/**
	 * The last dragged X pointer
	 */
	private int lastPointerX;

	/**
	 * The distance a pointer must be dragged before it seeks
	 */
	private final int dragThreshold = 4;

	/**
	 * Whether the pointer was dragged past the threshold since it was pressed
	 */
	private boolean dragged;

	/**
	 * The owner of this seek bar
	 */
	private final MediaPlayerView owner;

	/**
	 * Creates a new instance of SeekBar
	 * 
	 * @param owner
	 *            the owner of this seek bar
	 */
	SeekBar(MediaPlayerView owner) {
		this.owner = owner;
		this.lastPointerX = 0;
		setFocusable(true);
	}

	/**
	 * Type 4 records the press, type 6 toggles playback if no drag happened, and type 7 seeks by
	 * drag.
	 */
	public final void handleDrag(int type, int x, int y, int count) {
		if (type == 4) {
			if (this.isFocusable())
				this.requestFocus();

			// Store this x coordinate to measure the drag later
			this.lastPointerX = x;
			// This is cleared on each press, so a release after a drag does not also toggle
			// playback.
			this.dragged = false;
		} else if (type == 6) {
			if (count == 1 && !this.dragged) {
				// Toggle playing status
				if (owner.isPlaying()) {
					owner.pause();
				} else {
					owner.start2();
				}
			}
		} else if (type == 7) {
			if ((MediaPlayerView.getPlayer(owner) != null)
					&& (MediaPlayerView.getPlayer(owner).getDuration() > 0)) {
				// Calculate the dragged distance
				int offset = x - this.lastPointerX;

				// Moves of 4 pixels or less are ignored, so a slightly jittery tap still counts as
				// a tap.
				if ((java.lang.Math.abs(offset) > dragThreshold)) {
					// Calculate the desired media time in milliseconds
					int desiredTime = (int) ((MediaPlayerView.getPlayer(owner)
							.getDuration() * offset) / (this.getWidth() * 1000000));

					// Check whether the change is allowable
					try {
						// The drag is scaled by duration over width, then divided by 1,000,000.
						// Duration 60,000,000, offset 20 and width 200 give 6. Leftward drags give
						// negative values, as RewindAction passes.
						owner.seek(desiredTime);
						// The anchor moves only after a nonzero step, so short drags that truncate
						// to 0 add up.
						if (desiredTime != 0)
							this.lastPointerX = x;
						this.dragged = true;
					} catch (Exception e) {
						Logger.error(MediaPlayerView.getTag(), null, e);
					}
				}
			}
		}

	}

	public final boolean handlesKey(int keyCode, int gameAction) {
		return (gameAction == Canvas.FIRE) || (gameAction == Canvas.LEFT)
				|| (gameAction == Canvas.RIGHT);
	}

	public final void handleKeyInput(int type, int keyCode, int gameAction,
			boolean directTap) {
		// Left and right press the view's buttons, mirrored for right-to-left. Fire pauses when
		// playing; otherwise it starts playback on its own thread, so this handler does not wait
		// on start2().
		if ((type == 1) || (type == 3)) {
			try {
				if (MediaPlayerView.getPlayer(owner) != null
						&& MediaPlayerView.getPlayer(owner).getMediaTime() != -1) {
					// Press the previous or next button, depending on the
					// direction of the seek bar
					if ((!this.isRightToLeft() && (gameAction == Canvas.LEFT))
							|| (this.isRightToLeft() && (gameAction == Canvas.RIGHT))) {
						// the view's "next" button is the rewind button (left)
						if (MediaPlayerView.getNextButton(owner) != null)
							MediaPlayerView.getNextButton(owner).press();
					} else if (((!this.isRightToLeft() && (gameAction == Canvas.RIGHT))
							|| (this.isRightToLeft() && (gameAction == Canvas.LEFT)))
							&& (MediaPlayerView.getPrevButton(owner) != null)) {
						MediaPlayerView.getPrevButton(owner).press();
					}
				}

				if (gameAction == Canvas.FIRE) {
					if (owner.isPlaying()) {
						owner.pause();
						return;
					}

					new SeekOwnerThread(this).start();
				}
			} catch (Exception e) {
				Logger.error(MediaPlayerView.getTag(), null, e);
			}
		}
	}

	protected final void paintContent(Graphics g) {
		Widget background = null;

		Rectangle bounds = this.getBounds();

		// Paint the background
		if (this.isSelected())
			background = MediaPlayerView.getFirstFill(owner);
		else
			background = MediaPlayerView.getSecondFill(owner);

		if (background != null)
			background.paint(g, bounds.getX(), bounds.getY(), bounds
					.getWidth(), bounds.getHeight());

		// Calculate the filled part
		int relVal = 0;

		if ((MediaPlayerView.getPlayer(owner) != null)
				&& (MediaPlayerView.getPlayer(owner).getDuration() > 0)
				&& (MediaPlayerView.getPlayer(owner).getMediaTime() != -1)) {
			// The filled width is proportional to position: width 200 at 30 of 120 gives 50
			// pixels. Right-to-left fills from the right edge.
			relVal = (int) ((bounds.getWidth() * MediaPlayerView
					.getPlayer(owner).getMediaTime()) / MediaPlayerView
					.getPlayer(owner).getDuration());
		}

		// Paint the filled part
		if (relVal > 0 && MediaPlayerView.getFillStyle(owner) == null) {
			// With no fill style only a 3-pixel strip along the bottom is drawn.
			g.setColor(this.getForegroundColor());
			g.fillRect(this.isRightToLeft() ? bounds.getX() + bounds.getWidth()
					- relVal : bounds.getX(), bounds.getY() + bounds.getHeight()
					- 3, relVal, 3);
		} else if (relVal > 0) {
			if (this.isRightToLeft()) {
				MediaPlayerView.getFillStyle(owner).paint(g,
						bounds.getX() + bounds.getWidth() - relVal,
						bounds.getY(), relVal, bounds.getHeight());
			} else {
				MediaPlayerView.getFillStyle(owner).paint(g,
						bounds.getX(), bounds.getY(), relVal,
						bounds.getHeight());
			}
		}

		// Calculate the bounds of the play/pause icon. make it fill half the
		// available height, and make it centered
		int size = this.getHeight() >> 1;
		int startX = (this.getWidth() - size) >> 1;
		int startY = (this.getHeight() - size) >> 1;

		// Draw the symbol
		g.setColor(this.getForegroundColor());

		if (owner.isPlaying()) {
			// Draw the pause symbol
			int dim = size / 3;

			// These are two bars of size/3 with a gap of the same width. Size 12 gives 4-wide bars
			// at startX and startX + 8.
			g.fillRect(startX, startY, dim, size);
			g.fillRect(startX + (dim << 1), startY, dim, size);
		} else {
			// Draw the play symbol
			g.fillTriangle(startX, startY, startX, startY + size, startX + size,
					startY + (size >> 1));
		}
	}

	/**
	 * This lets SeekOwnerThread reach the private owner.
	 */
	static MediaPlayerView getOwner(SeekBar seekBar) {
		return seekBar.owner;
	}
}

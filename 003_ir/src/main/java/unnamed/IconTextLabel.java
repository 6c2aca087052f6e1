/*
 * Draws a focusable label of text, wrapped across lines or kept on one line, next to an optional
 * icon tile, inside a theme frame that changes when the label is selected. applyStyle reads both
 * frames from the theme. The wrapped lines are filled by getPreferredHeight or by handleEvent when
 * it gets event type 8, and paintContent draws them, so one of those must run before painting. The
 * writing direction decides whether the icon and the text start at the left or the right edge. The
 * FIRE key and drag event 6 both fire an ActionEvent.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class IconTextLabel extends Container {
	public String selectStyleKey = "SELECT";

	private String selectedStyleKey = "SELECT-SELECTED";

	private String text = "";

	/**
	 * Width the lines were last wrapped for; 0 forces a new wrap the next time the text is laid
	 * out.
	 */
	private int cachedWidth;

	/**
	 * Wrapped text, one entry per display line; stays null until a layout pass or
	 * getPreferredHeight runs.
	 */
	private String[] lines;

	private Widget normalStyle = Padding.EMPTY;

	private Widget selectedStyle = Padding.EMPTY;

	private TileSet icons;

	/**
	 * Tile to draw from icons; -1 means no icon even when a tile set is present.
	 */
	private int iconIndex;

	private boolean singleLine;

	public IconTextLabel() {
		this("");
	}

	private IconTextLabel(String text) {
		// Alignment 4 is neither 0 nor 1, so isRightToLeft follows the parent's direction.
		this(text, 4, false);
	}

	public IconTextLabel(final String str, final int alignment,
			final boolean singleLine) {
		this.text = str;
		// The field initializer for alignment runs before this body, so this value replaces its
		// -1.
		this.alignment = alignment;
		this.singleLine = singleLine;
		setFocusable(true);
		updateStyle();
	}

	public void applyStyle(final Theme styler) {
		// A missing theme entry falls back to an empty padding, so later calls to computeBounds
		// and getLayout never see null.
		if ((normalStyle = styler.getWidget(selectStyleKey)) == null) normalStyle = Padding.EMPTY;
		if ((selectedStyle = styler.getWidget(selectedStyleKey)) == null) selectedStyle = Padding.EMPTY;
		cachedWidth = 0;

		super.applyStyle(styler);
	}

	public void handleEvent(final int type, final Object data) {
		// Event type 8 lays the text out again inside the area left by the normal frame.
		if (type == 8) {

			final Rectangle bounds = normalStyle.computeBounds(getBounds());
			final int width = bounds.getWidth();
			final int height = bounds.getHeight();

			if (width > 0 && height > 0) {
				if (icons != null && iconIndex != -1) {
					final int ix = icons.getTileWidth();
					final int iy = icons.getTileHeight();

					// lines beside the icon are shortened by the icon width
					final int iconLines = iy / getFont().getHeight() + 1;

					final int[] iconSizes = new int[iconLines];
					for (int i = 0; i < iconLines; i++) {
						iconSizes[i] = ix;
					}

					if (!singleLine) {
						if (lines == null || cachedWidth != width) {
							lines = getFont().wrapText(this.text, width,
									this.isRightToLeft(), iconSizes, false);
						}
					} else {
						lines = new String[] { this.text };
					}
				} else {
					if (singleLine) {
						lines = new String[] { this.text };
					} else {
						if (lines == null || cachedWidth != width) {
							lines = getFont().wrapText(this.text, width,
									this.isRightToLeft(), null, false);
						}
					}
				}
			}
		}
	}

	/**
	 * Also wraps the text and stores the result in lines and cachedWidth, so asking for the height
	 * lays the label out.
	 */
	public int getPreferredHeight(final int width) {
		if (width <= 0) {
			return 0;
		}

		// A single line needs one font height plus the frame's top and bottom, without the insets.
		if (singleLine) {
			return getFont().getHeight()
					+ normalStyle.getLayout().top
					+ normalStyle.getLayout().bottom;

		}

		int result = (getInsets().top + getInsets().bottom)
				+ (normalStyle.getLayout().top + normalStyle.getLayout().bottom);

		int textWidth = width
				- (getInsets().left + getInsets().right)
				- (normalStyle.getLayout().left + normalStyle.getLayout().right);
		if (icons != null && iconIndex != -1) {
			final int ix = icons.getTileWidth();
			final int iy = icons.getTileHeight();

			final int iconLines = iy / getFont().getHeight() + 1;

			final int[] iconSizes = new int[iconLines];
			for (int i = 0; i < iconLines; i++) {
				iconSizes[i] = ix;
			}

			this.cachedWidth = textWidth;
			lines = getFont().wrapText(this.text, textWidth,
					this.isRightToLeft(), iconSizes, false);

			// Example: 2 lines of 12 px beside a 30 px icon take max(24, 30) = 30 px, added to the
			// insets and the frame.
			result += Math.max(getFont().getHeight() * lines.length,
					iy);

			return result;
		} else {
			lines = getFont().wrapText(text, textWidth,
					isRightToLeft(), null, false);
			return result + lines.length * getFont().getHeight();
		}
	}

	public void handleKeyInput(final int action, final int keyCode,
			final int id, final boolean repeating) {
		switch (action) {
		// Only action 2 with the FIRE key fires an action; other keys are ignored.
		case 2:
			switch (id) {
			case Canvas.FIRE:
				fireEvent(new ActionEvent(this, null, action, id));
				break;
			}
			break;
		}
	}

	public void handleDrag(final int event, final int x, final int y, final int id) {
		switch (event) {
		case 4:
			requestFocus();
			break;
		case 6:
			fireEvent(new ActionEvent(this, null, event, id));
			break;
		case 8:
			System.out.println("Hold");
			break;
		default:
			break;
		}
	}

	public void paintContent(final Graphics g) {
		if (getWidth() > 0 && getHeight() > 0) {
			final Rectangle bounds = getBounds();

			// The selected frame is used only while the label is selected; the text area is always
			// taken from the chosen frame.
			final Widget frame = isSelected() ? selectedStyle
					: normalStyle;

			frame.paint(g, bounds.getX(), bounds.getY(),
					bounds.getWidth(), bounds.getHeight());
			final Rectangle cr = frame.computeBounds(bounds);

			final int x = cr.getX();
			final int w = cr.getWidth();

			final int lineHeight = getFont().getHeight();
			if (isRightToLeft()) {
				// The block of lines is centred vertically: a 40 px height with 2 lines of 12 px
				// gives (40 - 24) >> 1 = 8.
				final int startY = getHeight() - lines.length * lineHeight >> 1;

				int j = 0;
				if (icons != null && iconIndex != -1) {
					final int ix = icons.getTileWidth();
					final int iy = icons.getTileHeight();
					// Rounded-up count of lines that sit beside the icon: 20 px in 12 px lines
					// gives 2, and 24 px gives 2.
					final int iconLines = iy / lineHeight
							+ (iy % lineHeight == 0 ? 0 : 1);

					j = Math.min(iconLines, lines.length);

					// the icon sits at the right edge, centred on the lines beside it
					icons.drawTile(g, iconIndex, x
							+ w - ix, startY
							+ (j * lineHeight - iy >> 1));

					for (int i = 0; i < j; i++) {
						// Lines beside the icon end at the icon's left edge; the lines below it
						// end at the right edge of the content.
						getFont().drawText(g, lines[i], x + w - ix, startY
								+ i * lineHeight, true);
					}
				}

				for (int i = j; i < lines.length; i++) {
					getFont().drawText(g, lines[i], x + w, startY
							+ i * lineHeight, true);
				}
			} else {
				final int startY = getHeight() - lines.length * lineHeight >> 1;

				int j = 0;
				if (icons != null && iconIndex != -1) {
					final int ix = icons.getTileWidth();
					final int iy = icons.getTileHeight();
					final int iconLines = iy / lineHeight
							+ (iy % lineHeight == 0 ? 0 : 1);

					j = Math.min(iconLines, lines.length);

					// the icon sits at the left edge, centred on the lines beside it
					icons.drawTile(g, iconIndex, x, startY
							+ (j * lineHeight - iy >> 1));

					for (int i = 0; i < j; i++) {
						getFont().drawText(g, lines[i], x + ix, startY
								+ i * lineHeight, false);
					}
				}

				for (int i = j; i < lines.length; i++) {
					getFont().drawText(g, lines[i], x, startY
							+ i * lineHeight, false);
				}
			}
		}
	}

	public void setIcons(final TileSet icons, final int i) {
		// Each change resets cachedWidth so the text is wrapped again, and fires a named property
		// event.
		if (this.icons == null || !this.icons.equals(icons)) {
			this.icons = icons;
			cachedWidth = 0;
			fireEvent("Icons");
		}

		if (this.iconIndex != i) {
			iconIndex = i;
			cachedWidth = 0;
			fireEvent("IconIndex");
		}
	}

	public String getText() {
		return text;
	}

	public void setText(final String text) {
		if (text == null) {
			throw new IllegalArgumentException("null");
		}
		this.text = text;

		invalidate();
	}

	/** shows the picture of a theme entry as the icon of this label. */
	public void setImages(final javax.microedition.lcdui.Image normal,
			final javax.microedition.lcdui.Image focused) {
		// The focused image is not used; the normal image becomes a single tile at index 0.
		if (normal != null) {
			setIcons(new TileSet(normal), 0);
		}
	}

	/** 0 sets the text from the left, 1 from the right; otherwise it follows the page. */
	public void setAlignment(final int alignment) {
		this.alignment = alignment;
		cachedWidth = 0;
		invalidate();
	}

	public boolean isRightToLeft() {
		// Only 0 and 1 force a direction; any other value, such as the default 4, defers to the
		// parent.
		return alignment == 0 || alignment == 1 ? alignment == 1 : super.isRightToLeft();
	}

	private int alignment = -1;

}

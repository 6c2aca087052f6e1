package unnamed;

import javax.microedition.lcdui.Graphics;

public final class IconTextLabel extends Component {
	public String selectStyleKey = "SELECT";

	private String selectedStyleKey = "SELECT-SELECTED";

	private String text = "";

	private int cachedWidth;

	private String[] lines;

	private Drawable normalStyle = Defaults.EMPTY;

	private Drawable selectedStyle = Defaults.EMPTY;

	private TileSet icons;

	private int iconIndex;

	private boolean singleLine;

	public IconTextLabel() {
		this(null);
	}

	private IconTextLabel(String text) {
		this(null, 4, false);
	}

	public IconTextLabel(final String str, final int alignment,
			final boolean singleLine) {
		this.text = str;
		this.singleLine = singleLine;
		setFocusable(true);
		initialize();
	}

	public void applyStyle(final ValueRegistry styler) {
		normalStyle = styler.getDrawable(selectStyleKey);
		selectedStyle = styler.getDrawable(selectedStyleKey);
		cachedWidth = 0;

		super.applyStyle(styler);
	}

	public void handleEvent(final int type, final Object data) {
		if (type == 8) {

			final Bounds bounds = normalStyle.applyInsets(getBounds());
			final int width = bounds.getWidth();
			final int height = bounds.getHeight();

			if (width > 0 && height > 0) {
				if (icons != null && iconIndex != -1) {
					final int ix = icons.getTileWidth();
					final int iy = icons.getTileHeight();

					// lines beside the icon are shortened by the icon width
					final int iw = iy / getFont().getLineHeight() + 1;

					final int[] iconSizes = new int[iw];
					for (int i = 0; i < iw; i++) {
						iconSizes[i] = ix;
					}

					if (!singleLine) {
						if (lines == null || cachedWidth != width) {
							lines = getFont().wrap(this.text, width,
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
							lines = getFont().wrap(this.text, width,
									this.isRightToLeft(), null, false);
						}
					}
				}
			}
		}
	}

	public int measureHeight(final int width) {
		if (width <= 0) {
			return 0;
		}

		if (singleLine) {
			return getFont().getLineHeight()
					+ normalStyle.getInsets().top
					+ normalStyle.getInsets().bottom;

		}

		int result = (getBorder().getInsets().top + getBorder().getInsets().bottom)
				+ (normalStyle.getInsets().top + normalStyle.getInsets().bottom);

		int lines2 = width
				- (getBorder().getInsets().left + getBorder().getInsets().right)
				- (normalStyle.getInsets().left + normalStyle.getInsets().right);
		if (icons != null && iconIndex != -1) {
			final int ix = icons.getTileWidth();
			final int iy = icons.getTileHeight();

			final int iw = iy / getFont().getLineHeight() + 1;

			final int[] iconSizes = new int[iw];
			for (int i = 0; i < iw; i++) {
				iconSizes[i] = ix;
			}

			this.cachedWidth = lines2;
			lines = getFont().wrap(this.text, lines2,
					this.isRightToLeft(), iconSizes, false);

			result += Math.max(getFont().getLineHeight() * lines.length,
					iy);

			return result;
		} else {
			lines = getFont().wrap(text, lines2,
					isRightToLeft(), null, false);
			return lines.length * getFont().getLineHeight();
		}
	}

	public void handleKey(final int action, final int keyCode,
			final int id, final boolean repeating) {
		switch (action) {
		case 2:
			switch (id) {
			case 8:
				fireEvent(new InputEvent(this, null, action, id));
				break;
			}
			break;
		}
	}

	public void handleAction(final int event, final int x, final int y, final int id) {
		switch (event) {
		case 4:
			requestFocus();
			break;
		case 6:
			fireEvent(new InputEvent(this, null, event, id));
			break;
		case 8:
			System.out.println("Hold");
			break;
		default:
			break;
		}
	}

	public void paintComponent(final Graphics g) {
		if (getWidth() > 0 && getHeight() > 0) {
			final Bounds bounds = getBounds();

			final Drawable frame = isSelected() ? selectedStyle
					: normalStyle;

			frame.draw(g, bounds.getX(), bounds.getY(),
					bounds.getWidth(), bounds.getHeight());
			final Bounds cr = frame.applyInsets(bounds);

			final int x = cr.getX();
			final int w = cr.getWidth();

			final int lineHeight = getFont().getLineHeight();
			if (isRightToLeft()) {
				final int startY = getHeight() - lines.length * lineHeight >> 1;

				int j = 0;
				if (icons != null && iconIndex != -1) {
					final int ix = icons.getTileWidth();
					final int iy = icons.getTileHeight();
					final int iconLines = iy / lineHeight
							+ (iy % lineHeight == 0 ? 0 : 1);

					j = Math.min(iconLines, lines.length);

					// the icon sits at the right edge, centred on the lines beside it
					icons.drawTile(g, iconIndex, x
							+ w - ix, startY
							+ (j * lineHeight - iy >> 1));

					for (int i = 0; i < j; i++) {
						getFont().drawTextAt(g, lines[i], w - ix, startY
								+ i * lineHeight, true);
					}
				}

				for (int i = j; i < lines.length; i++) {
					getFont().drawTextAt(g, lines[i], w, startY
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
						getFont().drawTextAt(g, lines[i], x + ix, startY
								+ i * lineHeight, false);
					}
				}

				for (int i = j; i < lines.length; i++) {
					getFont().drawTextAt(g, lines[i], x, startY
							+ i * lineHeight, false);
				}
			}
		}
	}

	public void setIcons(final TileSet icons, final int i) {
		if (this.icons == null || !this.icons.equals(icons)) {
			this.icons = icons;
			cachedWidth = 0;
			firePropertyChange("Icons");
		}

		if (this.iconIndex != i) {
			iconIndex = i;
			cachedWidth = 0;
			firePropertyChange("IconIndex");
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

}

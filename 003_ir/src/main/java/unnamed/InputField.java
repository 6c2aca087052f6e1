package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class InputField extends Component {
	public String inputStyleKey = "INPUT";
	public String selectedStyleKey = "INPUT-SELECTED";

	private Vector items = new Vector();
	private int itemIndex;

	private boolean enabled = true;

	private boolean highlighted = false;

	private boolean started;

	private String text = "";

	private String[] lines;

	private int caretPos = 0;

	private int topOffset;
	private int scrollPosition;

	private int lastKeyCode = 0;
	private int repeatIndex = 0;

	private RepeatingTimer idleTimer;
	private RepeatingTimer blinkTimer;

	private int selectionAnchor;

	private Drawable normalStyle = Defaults.EMPTY;
	private Drawable selectedStyle = Defaults.EMPTY;

	private int highlightColor;
	private int inactiveHighlightColor;

	private Cursor cursor = new Cursor(this);

	public InputField() {
		this(null);
	}

	public InputField(final String text) {
		addChild(cursor);

		idleTimer = new RepeatingTimer(new IdleTask(this), 1500);
		blinkTimer = new RepeatingTimer(new BlinkTask(this), 500);

		if (text != null) {
			setTextMoveCaret(text, true);
		}

		initialize();
	}

	public void applyStyle(final ValueRegistry styler) {
		normalStyle = styler.getDrawable(inputStyleKey);
		selectedStyle = styler.getDrawable(selectedStyleKey);

		if (styler.getInteger("INPUT-HIGHLIGHT") != null) {
			highlightColor = styler.getInteger("INPUT-HIGHLIGHT").intValue();
		}

		if (styler.getInteger("INPUT-HIGHLIGHT-INACTIVE") != null) {
			inactiveHighlightColor = styler.getInteger(
					"INPUT-HIGHLIGHT-INACTIVE").intValue();
		}

		super.applyStyle(styler);
	}

	public int measureHeight(int width) {
		final int marginHeight = getBorder().getInsets().top + getBorder().getInsets().bottom;
		final int minimumHeight = marginHeight
				+ (normalStyle.getInsets().top + normalStyle.getInsets().bottom);

		// a multi-line field reserves room for seven lines
		if (started) {
			return minimumHeight + getFont().getLineHeight() * 7;
		} else {
			return minimumHeight + getFont().getLineHeight();
		}
	}

	public Size computePreferredSize() {
		final int lineHeight = getFont().getLineHeight();
		final int marginHeight = getBorder().getInsets().top + getBorder().getInsets().bottom;
		final int minimumHeight = lineHeight + marginHeight
				+ (normalStyle.getInsets().top + normalStyle.getInsets().bottom);

		return new Size(minimumHeight * 3, minimumHeight);
	}

	public void addItem(final KeyItem item) {
		items.addElement(item);
	}

	public void addItems(final KeyItem[] itemArray) {
		for (int i = 0; i < itemArray.length; i++) {
			items.addElement(itemArray[i]);
		}
	}

	public void setFilter(final CharFilter filter) {
		this.filter = filter;
	}

	// /////////////////////////////////////////////////////////////////////////
	// /////////////////////////// Events
	// //////////////////////////////////////////////////////
	// /////////////////////////////////////////////////////////////////////////

	private boolean busy;

	public void handleEvent(final int type, final Object data) {
		if (type == 8) {
			final Bounds bounds = getBounds();
			final int x = bounds.getX();
			final int y = bounds.getY();
			final Bounds pads = normalStyle.applyInsets(bounds);
			cursor.setBounds(x + pads.getX(), y + pads.getY(), pads.getWidth(), pads.getHeight());
			setTextInternal(text, false, false);
		} else if (type == 11) {
			busy = true;
			idleTimer.setRunning(true);
			blinkTimer.setRunning(true);
		} else if (type == 12) {
			idleTimer.setRunning(false);
			blinkTimer.setRunning(false);
			busy = false;
		}
	}

	// /////////////////////////////////////////////////////////////////////////
	// /////////////////////////// Text
	// //////////////////////////////////////////////////////
	// /////////////////////////////////////////////////////////////////////////

	private CharFilter filter;

	public void start(final boolean exclusive) {
		started = true;
		invalidate();
	}

	public void setText(final String text) {
		setTextMoveCaret(text, true);
	}

	public void setTextMoveCaret(final String text, final boolean antiloop) {
		setTextInternal(text, true, antiloop);
		this.caretPos = text.length();
	}

	private void setTextInternal(final String text, boolean filtered,
			boolean notify) {
		if (text == null) {
			throw new IllegalArgumentException("null");
		}

		// drop every character rejected by the filter
		String filteredText = text;
		if (filter != null && filtered) {
			final StringBuffer buf = new StringBuffer();
			final char[] chars = text.toCharArray();
			for (int i = 0; i < chars.length; i++) {
				if (!(filter.rejects(chars[i]))) {
					buf.append(chars[i]);
				}
			}
			filteredText = buf.toString();
		}

		final boolean b = notify && !filteredText.equals(this.text);
		this.text = filteredText;

		if (started) {
			final Bounds bounds = getBounds();
			final Bounds pads = normalStyle.applyInsets(bounds);
			lines = getFont().wrapText(filteredText, pads.getWidth(), isRightToLeft(),
					null, false, false);
		} else {
			lines = null;
		}

		if (b) {
			firePropertyChange("Text");
		}

		repaint();
	}

	public String getText() {
		return this.text;
	}

	private CaretPosition caretLocation() {
		if (lines != null) {
			final CaretPosition r = new CaretPosition();
			int caret = this.caretPos;
			int line = 0;
			while (line < lines.length) {
				final String sub = lines[line];
				if (caret > sub.length()) {
					caret = caret - lines[line].length();
					line++;
					continue;
				}
				// if we're the last char of a line ending with a newline we go to the next
				if (caret == sub.length() && caret > 0
						&& sub.charAt(caret - 1) == '\n') {
					r.setOffset(0);
					r.setLine(line + 1);
				} else {
					r.setOffset(caret);
					r.setLine(line);
				}
				break;
			}
			return r;
		} else {
			return new CaretPosition(0, 0);
		}
	}

	// /////////////////////////////////////////////////////////////////////////
	// /////////////////////////// Handling Events
	// //////////////////////////////////////////////////////
	// /////////////////////////////////////////////////////////////////////////

	private long lastKeyTime;

	private boolean textSelected;

	private void moveCaret(final boolean forward) {
		busy = hasFocus();
		repeatIndex = 0;
		blinkTimer.setRunning(true);

		caretPos = caretPos + (forward ? 1 : -1);
		caretPos = Math.max(caretPos, 0);
		caretPos = Math.min(caretPos, text.length());

		updateScroll();
	}

	private void updateScroll() {
		final Bounds bounds = getBounds();
		final Bounds pads = normalStyle.applyInsets(bounds);

		int lineHeight = getFont().getLineHeight();

		if (started) {

			final int line = caretLocation().getLine();
			final int topOffset = line * lineHeight - scrollPosition;

			if (topOffset < 0) {
				scrollPosition = scrollPosition + topOffset;
			} else {
				if (topOffset + lineHeight > pads.getHeight()) {
					scrollPosition = scrollPosition + topOffset + lineHeight
							- pads.getHeight();
				}
			}
		} else {
			// recompute and store top offset
			lines = null;
			int top = getFont().measureLimited(text, caretPos, isRightToLeft());
			if (topOffset > top) {
				topOffset = top;
			} else if (top - topOffset > getBounds().getWidth()) {

				topOffset = top - getBounds().getWidth();

			}
		}
	}

	private void insertChar(final char c) {
		lastKeyTime = System.currentTimeMillis();

		// ignore characters rejected by the filter
		if (this.filter != null && this.filter.rejects(c)) {
			return;
		}

		idleTimer.setRunning(true);
		blinkTimer.setRunning(true);

		final StringBuffer buf = new StringBuffer();
		if (textSelected) {
			caretPos = 1;
			buf.append(c);
			textSelected = false;
		} else {
			caretPos = Math.min(caretPos, text.length());

			buf.append(text.substring(0, caretPos));
			buf.append(c);
			buf.append(text.substring(caretPos));
		}

		setTextInternal(buf.toString(), false, true);

		moveCaret(true);
	}

	private void moveCaretToLine(final int line, final int offset) {
		busy = hasFocus();
		repeatIndex = 0;
		blinkTimer.setRunning(true);

		this.caretPos = offset;
		for (int i = 0; i < line; i++) {
			caretPos += lines[i].length();

		}

		updateScroll();
		repaint();
	}

	public void handleKey(final int action, int keyCode, final int id, final boolean repeating) {
		switch (action) {
		case 1:
		case 3:

			if (!enabled) {
				break;
			}

			KeyItem item = null;

			if (!repeating && itemIndex < items.size()) {
				item = (KeyItem) items.elementAt(itemIndex);
				if (item.mapKey(keyCode) == keyCode) {
					if (keyCode == '*') {
						// '*' acts as backspace
						keyCode = -8;
					} else if (keyCode == '#') {
						// '#' switches to the next key map
						keyCode = -1888;
					}
				}
			}

			if (-Math.abs(keyCode) == -8 || keyCode == -16) {
				// clear the selected text or delete the character before the caret
				if (textSelected) {
					setTextInternal("", false, true);
					caretPos = 0;
					textSelected = false;
					break;
				}
				final int pos = caretPos;
				if (pos > 0 && pos <= text.length()) {
					final StringBuffer buf = new StringBuffer();
					buf.append(text.substring(0, pos - 1));
					buf.append(text.substring(pos));
					setTextInternal(buf.toString(), false, true);
					moveCaret(false);
				}
			} else {
				if (keyCode == -1888) {
					if (items.size() > 0) {
						itemIndex++;
						if (itemIndex >= items.size()) {
							itemIndex = 0;
							break;
						}
					}
				} else if ('0' <= keyCode && keyCode <= '9' && !repeating) {
					if (item != null) {

						final char[] c = item.getCharacters(
								keyCode, filter).toCharArray();
						if (c.length > 0) {
							if (c.length == 1) {
								insertChar(c[0]);
								repeatIndex = 0;
							} else {
								if (repeatIndex == 0) {
									insertChar(c[0]);
									lastKeyCode = keyCode;
								} else if (lastKeyCode != keyCode) {
									insertChar(c[0]);
									lastKeyCode = keyCode;
									repeatIndex = 0;
								} else {
									// repeated press of the same key replaces the last character
									if (repeatIndex >= c.length) {
										repeatIndex = 0;
									}

									final char ch = c[repeatIndex];

									final int pos = caretPos;
									lastKeyTime = System.currentTimeMillis();
									if (pos > 0 && pos <= text.length()) {
										idleTimer.setRunning(true);
										blinkTimer.setRunning(true);

										final StringBuffer buf = new StringBuffer();
										buf.append(text.substring(0, pos - 1));
										buf.append(ch);
										buf.append(text.substring(pos));
										setTextInternal(buf.toString(), false,true);
									}

								}
								repeatIndex++;
							}
						}
					} else {
						insertChar((char) keyCode);
					}
				} else if (keyCode < 0
						&& (id == Canvas.FIRE || keyCode == -20)) {
					if (started) {
						insertChar('\n');
						break;
					}
				} else if (keyCode < 0) {
					if (id == Canvas.LEFT) {
						textSelected = false;
						moveCaret(isRightToLeft());
						repaint();
					} else if (id == Canvas.RIGHT) {
						textSelected = false;
						moveCaret(!isRightToLeft());
						repaint();
					} else if (started && lines != null) {

						if (id == Canvas.UP) {
							final CaretPosition cp = caretLocation();

							if (cp.getLine() > 0) {
								moveCaretToLine(cp.getLine() - 1, cp.getOffset());
							}
						} else if (id == Canvas.DOWN) {
							final CaretPosition cp = caretLocation();

							if (cp.getLine() < lines.length - 1) {
								moveCaretToLine(cp.getLine() + 1, cp.getOffset());
							}
						}
					}
				} else if (keyCode > 0) {
					if (item != null) {
						insertChar(item.mapKey(keyCode));
					} else {
						insertChar((char) keyCode);
					}
				}
			}
			break;
		default:
			break;
		}
	}

	public boolean canHandleKey(final int keyCode, final int state) {
		if (enabled) {
			if (keyCode < 0) {
				if (textSelected
						&& (state == Canvas.LEFT || state == Canvas.RIGHT)) {
					return true;
				} else if (state == Canvas.UP) {
					final CaretPosition cp = caretLocation();
					if (started && cp.getLine() > 0) {
						return true;
					}
					return false;
				} else if (state == Canvas.DOWN) {
					if (started && lines != null
							&& caretLocation().getLine() < lines.length - 1) {
						return true;
					}
					return false;
				} else if (state == Canvas.LEFT) {
					if (isRightToLeft()) {
						if (text.length() != caretPos) {
							return true;
						}

						return false;
					} else {
						if (caretPos != 0) {
							return true;
						}
						return false;
					}
				} else if (state == Canvas.RIGHT) {

					if (isRightToLeft()) {
						if (caretPos != 0)
							return true;
						return false;
					} else {
						if (text.length() != caretPos)
							return true;
						return false;

					}
				}
			}

			return true;
		} else {
			return false;
		}
	}

	// /////////////////////////////////////////////////////////////////////////
	// /////////////////////////// Selection
	// //////////////////////////////////////////////////////
	// /////////////////////////////////////////////////////////////////////////

	public void setTextSelected(final boolean selected) {
		if (textSelected != selected) {
			if (text != null && text.length() > 0) {

				this.textSelected = selected;

			} else {
				this.textSelected = false;
			}

			repaint();
		}
	}

	// /////////////////////////////////////////////////////////////////////////
	// /////////////////////////// Rendering
	// //////////////////////////////////////////////////////
	// /////////////////////////////////////////////////////////////////////////

	public void setHighlighted(final boolean focused) {
		this.highlighted = focused;
	}

	protected void paintComponent(final Graphics g) {
		final Drawable frame = hasFocus() ? selectedStyle
				: normalStyle;
		final Bounds bounds = getBounds();
		frame.draw(g, bounds.getX(), bounds.getY(), bounds.getWidth(),
				bounds.getHeight());
	}

}

/*
 * Provides a single-line or multi-line text field for keypad and pointer input. Digit keys go
 * through the selected TemplateProcessor key map with multi-tap: repeated presses of one key cycle
 * through its characters and replace the last one typed. The caret is an index into the text;
 * caretLocation converts it to a line and column over the wrapped lines, and updateScroll keeps it
 * visible. Every text change goes through setTextInternal, which filters, wraps, fires the "Text"
 * event and repaints. Two BackgroundRunner timers and the static hooks endMultiTap, blinkCaret and
 * paintText let other classes in the package end a multi-tap, blink the caret and draw the text.
 */
package unnamed;

import java.util.Vector;

import ir.belvovik.toolkit.TemplateProcessor;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class InputField extends Container {
	public String inputStyleKey = "INPUT";
	public String selectedStyleKey = "INPUT-SELECTED";

	/**
	 * Key maps in the order they were added; itemIndex selects the one that is active.
	 */
	private Vector items = new Vector();
	private int itemIndex;

	private boolean enabled = true;

	private boolean highlighted = false;

	private boolean multiline;

	private String text = "";

	private String[] lines;

	/**
	 * Caret index into text, from 0 up to text.length().
	 */
	private int caretPos = 0;

	/**
	 * Horizontal scroll in pixels for single-line mode; scrollPosition is the vertical scroll in
	 * pixels for multi-line mode.
	 */
	private int topOffset;
	private int scrollPosition;

	/**
	 * Multi-tap state: the last digit key pressed and the next slot in its character list.
	 */
	private int lastKeyCode = 0;
	private int repeatIndex = 0;

	private BackgroundRunner idleTimer;
	private BackgroundRunner blinkTimer;

	private int selectionAnchor;

	private Widget normalStyle = Padding.EMPTY;
	private Widget selectedStyle = Padding.EMPTY;

	private int highlightColor;
	private int inactiveHighlightColor;

	private Cursor cursor = new Cursor(this);

	public InputField() {
		this(null);
	}

	public InputField(final String text) {
		// The cursor child is added before any text is set; the timers run every 1500 ms and 500
		// ms once they are activated.
		add(cursor);

		idleTimer = new BackgroundRunner(new IdleTask(this), 1500);
		blinkTimer = new BackgroundRunner(new BlinkTask(this), 500);

		if (text != null) {
			setTextMoveCaret(text, true);
		}

		setFocusable(true);
	}

	public void applyStyle(final Theme styler) {
		normalStyle = styler.getWidget(inputStyleKey);
		selectedStyle = styler.getWidget(selectedStyleKey);
		if (normalStyle == null) {
			normalStyle = Padding.EMPTY;
		}
		// A missing selected frame reuses the normal frame instead of an empty padding.
		if (selectedStyle == null) {
			selectedStyle = normalStyle;
		}

		// Highlight colours keep their previous values when the theme has no such entry.
		if (styler.getInteger("INPUT-HIGHLIGHT") != null) {
			highlightColor = styler.getInteger("INPUT-HIGHLIGHT").intValue();
		}

		if (styler.getInteger("INPUT-HIGHLIGHT-INACTIVE") != null) {
			inactiveHighlightColor = styler.getInteger(
					"INPUT-HIGHLIGHT-INACTIVE").intValue();
		}

		super.applyStyle(styler);
	}

	/**
	 * The width is ignored; only the line count counts, seven lines when multi-line and one
	 * otherwise.
	 */
	public int getPreferredHeight(int width) {
		final int marginHeight = getInsets().top + getInsets().bottom;
		final int minimumHeight = marginHeight
				+ (normalStyle.getLayout().top + normalStyle.getLayout().bottom);

		// a multi-line field reserves room for seven lines
		if (multiline) {
			return minimumHeight + getFont().getHeight() * 7;
		} else {
			return minimumHeight + getFont().getHeight();
		}
	}

	public Size getPreferredSize() {
		final int lineHeight = getFont().getHeight();
		final int marginHeight = getInsets().top + getInsets().bottom;
		final int minimumHeight = lineHeight + marginHeight
				+ (normalStyle.getLayout().top + normalStyle.getLayout().bottom);

		// Preferred width is three times the height of one line.
		return new Size(minimumHeight * 3, minimumHeight);
	}

	public void addItem(final TemplateProcessor item) {
		items.addElement(item);
	}

	public void addItems(final TemplateProcessor[] itemArray) {
		for (int i = 0; i < itemArray.length; i++) {
			items.addElement(itemArray[i]);
		}
	}

	public void setFilter(final KeyFilter filter) {
		this.filter = filter;
	}

	// /////////////////////////////////////////////////////////////////////////
	// /////////////////////////// Events
	// //////////////////////////////////////////////////////
	// /////////////////////////////////////////////////////////////////////////

	private boolean busy;

	public void handleEvent(final int type, final Object data) {
		if (type == 8) {
			final Rectangle bounds = getBounds();
			final int x = bounds.getX();
			final int y = bounds.getY();
			final Rectangle pads = normalStyle.computeBounds(bounds);
			// Places the cursor child over the padded content area, then wraps the current text
			// again without filtering or firing an event.
			cursor.setBounds(x + pads.getX(), y + pads.getY(), pads.getWidth(), pads.getHeight());
			setTextInternal(text, false, false);
		} else if (type == 11) {
			// Event types 11 and 12 start and stop both timers together with the busy flag.
			busy = true;
			idleTimer.setActive(true);
			blinkTimer.setActive(true);
		} else if (type == 12) {
			idleTimer.setActive(false);
			blinkTimer.setActive(false);
			busy = false;
		}
	}

	// /////////////////////////////////////////////////////////////////////////
	// /////////////////////////// Text
	// //////////////////////////////////////////////////////
	// /////////////////////////////////////////////////////////////////////////

	private KeyFilter filter;

	/**
	 * The argument is ignored; the field becomes multi-line and asks for a new layout.
	 */
	public void start(final boolean exclusive) {
		multiline = true;
		invalidate();
	}

	public void setText(final String text) {
		setTextMoveCaret(text, true);
	}

	public void setTextMoveCaret(final String text, final boolean notify) {
		setTextInternal(text, true, notify);
		// Puts the caret after the last character of the string that was passed in.
		this.caretPos = text.length();
	}

	private void setTextInternal(final String text, boolean filtered,
			boolean notify) {
		if (text == null) {
			throw new IllegalArgumentException("null");
		}

		// drop every character rejected by the filter
		String filteredText = text;
		// Characters for which the filter's accepts returns true are removed; callers pass
		// filtered=false for text that is already checked.
		if (filter != null && filtered) {
			final StringBuffer buf = new StringBuffer();
			final char[] chars = text.toCharArray();
			for (int i = 0; i < chars.length; i++) {
				if (!(filter.accepts(chars[i]))) {
					buf.append(chars[i]);
				}
			}
			filteredText = buf.toString();
		}

		// The change is measured against the old text before it is replaced; with notify false no
		// event is fired even when the text changes.
		final boolean changed = notify && !filteredText.equals(this.text);
		this.text = filteredText;

		if (multiline) {
			final Rectangle bounds = getBounds();
			final Rectangle pads = normalStyle.computeBounds(bounds);
			// Only multi-line mode keeps wrapped lines, wrapped at the padded width; single-line
			// mode sets lines to null.
			lines = getFont().wrapText(filteredText, pads.getWidth(), isRightToLeft(),
					null, false, false);
		} else {
			lines = null;
		}

		if (changed) {
			fireEvent("Text");
		}

		repaint();
	}

	public String getText() {
		return this.text;
	}

	/**
	 * Walks the wrapped lines and subtracts each length from the caret index. Example: with lines
	 * "ab\n" and "cd", caret 3 lands after the newline and becomes (0, 1), and caret 4 becomes (1,
	 * 1). A caret past every line leaves the default (0, 0).
	 */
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
		busy = isFocused();
		repeatIndex = 0;
		blinkTimer.setActive(true);

		// Steps by one and clamps to [0, text.length()]; it also resets the multi-tap slot and
		// restarts the blink.
		caretPos = caretPos + (forward ? 1 : -1);
		caretPos = Math.max(caretPos, 0);
		caretPos = Math.min(caretPos, text.length());

		updateScroll();
	}

	private void updateScroll() {
		final Rectangle bounds = getBounds();
		final Rectangle pads = normalStyle.computeBounds(bounds);

		int lineHeight = getFont().getHeight();

		if (multiline) {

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
			// Single-line: top is the pixel width of the text before the caret, and topOffset is
			// shifted so that this point stays within the field width.
			int top = getFont().getLineWidth(text, caretPos, isRightToLeft());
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
		if (this.filter != null && this.filter.accepts(c)) {
			return;
		}

		idleTimer.setActive(true);
		blinkTimer.setActive(true);

		final StringBuffer buf = new StringBuffer();
		if (textSelected) {
			// Selected text is replaced by c alone; the following moveCaret clamps 2 back to 1, so
			// the caret ends after c.
			caretPos = 1;
			buf.append(c);
			textSelected = false;
		} else {
			caretPos = Math.min(caretPos, text.length());

			buf.append(text.substring(0, caretPos));
			buf.append(c);
			buf.append(text.substring(caretPos));
		}

		// The text is stored first and the caret is then moved past the new character, so
		// moveCaret clamps against the longer text.
		setTextInternal(buf.toString(), false, true);

		moveCaret(true);
	}

	private void moveCaretToLine(final int line, final int offset) {
		busy = isFocused();
		repeatIndex = 0;
		blinkTimer.setActive(true);

		// at most the end of the target line, before its line break
		this.caretPos = Math.min(offset, lines[line].length() - (lines[line].endsWith("\n") ? 1 : 0));
		for (int i = 0; i < line; i++) {
			caretPos += lines[i].length();

		}

		updateScroll();
		repaint();
	}

	public void handleKeyInput(final int action, int keyCode, final int id, final boolean repeating) {
		switch (action) {
		// Actions 1 and 3 are handled; every other action is ignored.
		case 1:
		case 3:

			if (!enabled) {
				break;
			}

			TemplateProcessor item = null;

			// The '*' and '#' mappings apply only to a first press that the active key map leaves
			// unchanged; a repeated press leaves item null.
			if (!repeating && itemIndex < items.size()) {
				item = (TemplateProcessor) items.elementAt(itemIndex);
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

			// -Math.abs makes 8 and -8 both count as backspace, as does -16.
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
					// Cycles to the next key map and wraps back to the first after the last.
					if (items.size() > 0) {
						itemIndex++;
						if (itemIndex >= items.size()) {
							itemIndex = 0;
							break;
						}
					}
				} else if ('0' <= keyCode && keyCode <= '9' && !repeating) {
					if (item != null) {

						final char[] c = item.lookupChars(
								keyCode, filter);
						if (c.length > 0) {
							if (c.length == 1) {
								insertChar(c[0]);
								repeatIndex = 0;
							} else {
								// Example with characters a, b, c: the first press inserts a and
								// the slot becomes 1; pressing the same key again replaces a with
								// b, then b with c, and the fourth press wraps the slot to 0 and
								// puts a back.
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
										idleTimer.setActive(true);
										blinkTimer.setActive(true);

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
					if (multiline) {
						insertChar('\n');
						break;
					}
				} else if (keyCode < 0) {
					if (id == Canvas.LEFT) {
						textSelected = false;
						// Left moves the caret forward in right-to-left text and back otherwise;
						// right does the reverse.
						moveCaret(isRightToLeft());
						repaint();
					} else if (id == Canvas.RIGHT) {
						textSelected = false;
						moveCaret(!isRightToLeft());
						repaint();
					} else if (multiline && lines != null) {

						if (id == Canvas.UP) {
							final CaretPosition cp = caretLocation();

							// Up and down keep the column, and moveCaretToLine clamps it to the
							// target line's length.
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

	/**
	 * Tells whether the field takes a key. Navigation keys (negative codes) are taken only while
	 * the caret can still move that way, so the container can pass focus on at an edge. Any other
	 * key is taken whenever the field is enabled.
	 */
	public boolean handlesKey(final int keyCode, final int state) {
		if (enabled) {
			if (keyCode < 0) {
				if (textSelected
						&& (state == Canvas.LEFT || state == Canvas.RIGHT)) {
					return true;
				} else if (state == Canvas.UP) {
					final CaretPosition cp = caretLocation();
					if (multiline && cp.getLine() > 0) {
						return true;
					}
					return false;
				} else if (state == Canvas.DOWN) {
					if (multiline && lines != null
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
			// Selection is possible only when there is text; selecting an empty field leaves it
			// unselected.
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

	protected void paint(final Graphics g) {
		// The frame follows focus, not selection; with no theme frame a one-pixel outline is drawn
		// inside the bounds.
		final Widget frame = isFocused() ? selectedStyle
				: normalStyle;
		final Rectangle bounds = getBounds();
		frame.paint(g, bounds.getX(), bounds.getY(), bounds.getWidth(),
				bounds.getHeight());
		if (frame == Padding.EMPTY) {
			// no theme: a plain frame
			g.setColor(getForegroundColor());
			g.drawRect(bounds.getX(), bounds.getY(), bounds.getWidth() - 1,
					bounds.getHeight() - 1);
		}
	}


	// /////////////////////////////////////////////////////////////////////////
	// /////////////////////////// Layouts and modes
	// /////////////////////////////////////////////////////////////////////////

	/** -1: the direction of the page, 0: left to right, 1: right to left */
	private int alignment = -1;

	private boolean password;

	private boolean caretShown = true;

	public void addLayout(final TemplateProcessor layout) {
		// A null layout is ignored; an alignment set earlier is applied again so the new map can
		// be picked for it.
		if (layout != null) {
			addItem(layout);
			if (alignment != -1) {
				setAlignment(alignment);
			}
		}
	}

	/**
	 * Sets the writing direction and picks the key map that goes with it.
	 * @param mode 0 left to right ("en"), 1 right to left ("fa", "ar")
	 */
	public void setAlignment(final int mode) {
		alignment = mode;
		// Picks the first key map whose source matches the direction; if none matches, itemIndex
		// stays the same.
		for (int i = 0; i < items.size(); i++) {
			final String name = ((TemplateProcessor) items.elementAt(i)).getSource();
			if (mode == 1 ? ("fa".equals(name) || "ar".equals(name)) : "en".equals(name)) {
				itemIndex = i;
				break;
			}
		}
		// Wraps the text again, since the wrapping depends on the direction.
		setTextInternal(text, false, false);
	}

	/** picks the key map of the given name (e.g. "en", "fa") */
	public void setLayout(final String name) {
		// A name with no match leaves the current key map in place.
		for (int i = 0; i < items.size(); i++) {
			if (((TemplateProcessor) items.elementAt(i)).getSource().equals(name)) {
				itemIndex = i;
				return;
			}
		}
	}

	public void setPassword(final boolean password) {
		this.password = password;
		repaint();
	}

	public void setMultiline(final boolean multiline) {
		this.multiline = multiline;
		// Turning multi-line off clears lines right away; invalidate lets the height be
		// recomputed.
		setTextInternal(text, false, false);
		invalidate();
	}

	public boolean isRightToLeft() {
		return alignment == -1 ? super.isRightToLeft() : alignment == 1;
	}

	/** a touch focuses the field */
	public void handleDrag(final int action, final int x, final int y, final int count) {
		if (action == 4 && enabled) {
			requestFocus();
		}
	}

	static void endMultiTap(final InputField field) {
		// Resetting the slot and the key makes the next press of the same key insert a new
		// character instead of replacing one.
		field.repeatIndex = 0;
		field.lastKeyCode = 0;
	}

	static void blinkCaret(final InputField field) {
		field.caretShown = !field.caretShown;
		field.repaint();
	}

	static void paintText(final InputField field, final Graphics g, final Rectangle area) {
		field.drawText(g, area);
	}

	private void drawText(final Graphics g, final Rectangle area) {
		final TextPainter font = getFont();
		final int lineHeight = font.getHeight();
		final boolean rtl = isRightToLeft();
		final boolean focused = isFocused();
		final int x = area.getX();
		final int y = area.getY();
		final int w = area.getWidth();

		String shown = text;
		// Masks every character with '*', keeping the length, so caret offsets still match.
		if (password) {
			final StringBuffer buf = new StringBuffer();
			for (int i = 0; i < text.length(); i++) {
				buf.append('*');
			}
			shown = buf.toString();
		}

		// The caller's clip is saved here and restored at the end, so clipping to the field does
		// not affect later drawing.
		final int clipX = g.getClipX();
		final int clipY = g.getClipY();
		final int clipW = g.getClipWidth();
		final int clipH = g.getClipHeight();
		g.clipRect(x, y, w, area.getHeight());
		if (textSelected) {
			g.setColor(focused ? highlightColor : inactiveHighlightColor);
			// The highlight fills only the first line, at most the field width wide.
			g.fillRect(x, y, Math.min(w, font.getStringWidth(shown)), lineHeight);
		}
		g.setColor(getForegroundColor());

		int caretX;
		int caretY;
		if (multiline && lines != null) {
			for (int i = 0; i < lines.length; i++) {
				// A trailing line break is not drawn; right-to-left lines are aligned to the right
				// edge.
				final String line = lines[i].endsWith("\n")
						? lines[i].substring(0, lines[i].length() - 1) : lines[i];
				final int lineWidth = font.getStringWidth(line);
				font.drawText(g, line, rtl ? x + w - lineWidth : x,
						y + i * lineHeight - scrollPosition, rtl);
			}
			final CaretPosition cp = caretLocation();
			final String line = cp.getLine() < lines.length ? lines[cp.getLine()] : "";
			final int before = font.getLineWidth(line, Math.min(cp.getOffset(), line.length()), rtl);
			caretX = rtl ? x + w - 1 - before : x + before;
			caretY = y + cp.getLine() * lineHeight - scrollPosition;
		} else {
			final int textWidth = font.getStringWidth(shown);
			// Right-to-left text narrower than the field is aligned right, for example 60 px in
			// 100 px starts at x + 40; otherwise the text is shifted left by topOffset.
			final int left = rtl && textWidth < w ? x + w - textWidth : x - topOffset;
			font.drawText(g, shown, left, y, rtl);
			final int before = font.getLineWidth(shown, Math.min(caretPos, shown.length()), rtl);
			caretX = rtl ? left + textWidth - 1 - before : left + before; // a right-to-left text runs from its right end
			caretY = y;
		}

		// The caret is drawn only while focused, enabled and in the visible blink phase.
		if (focused && caretShown && enabled) {
			g.drawLine(caretX, caretY, caretX, caretY + lineHeight - 1);
		}
		g.setClip(clipX, clipY, clipW, clipH);
	}
}

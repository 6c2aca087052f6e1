package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Bitmap font drawn from one image sheet. Each glyph is a sheet region of the full font height,
 * and a glyph may have initial, medial and last forms besides the plain one.
 */
public final class BitmapFont extends TextPainter {
    /**
     * the font image
     */
    private Image sheet;
    /**
     * the font height
     */
    private int height;
    protected Hashtable glyphs = new Hashtable();

    public final int getHeight() {
        return height;
    }

    /**
     * Sums advances in logical order. GlyphResolver chooses context forms, so the total can differ
     * from a sum of plain advances.
     */
    public final int getStringWidth(String str) {
        TextSlot[] slots = new TextSlot[(str.toCharArray().length)];
        GlyphResolver.resolveGlyphs(this, str.toCharArray(),
                slots, null, null, false, false);
        int w = 0;
        // calculate summary advance
        for (int i = 0; i < slots.length; i++)
            w += slots[i].advance;
        return w;
    }

    public final int getLineWidth(String str, int size, boolean rtl) {
        // Empty text or a zero size gives 1 rather than 0.
        if (str.length() == 0 || size == 0) return 1;
        size = Math.max(0, size);
        // size is the number of leading slots counted, capped at the text length.
        size = Math.min(size, str.length());
        TextSlot[] slots = new TextSlot[(str.toCharArray().length)];
        GlyphResolver.resolveGlyphs(this, str.toCharArray(),
                slots, null, null, rtl, false);
        int w = 0;
        // calculate summary advance
        for (int i = 0; i < size; i++)
            w += slots[i].advance;

        // if not cut arabic word in the with the word will incree its size
        int bit = rtl ? 1 : 2;
        // When the slot at the cut has the direction bit (1 for RTL, 2 for LTR), the width is
        // corrected so the cut does not split a run of such slots. Slots with flag 8 inside the
        // run are held in st and count only when another run slot follows them.
        if ((slots[size - 1].style.flags & bit) > 0) {
            int st = 0;
            int j = size - 1;
            // Walk back from the cut, taking the run's slots out of the width.
            for (; j >= 0; j--) {
                if ((slots[j].style.flags & bit) > 0) {
                    w -= slots[j].advance;
                    if (st > 0) {
                        w -= st;
                        st = 0;
                    }
                    continue;
                }
                if ((slots[j].style.flags &
                        8) > 0) {
                    st += slots[j].advance;
                    continue;
                }
                break;
            }
            j = size;
            // Walk on from the cut, adding the run's remaining slots and stopping before the last
            // slot of the text.
            for (; j < slots.length - 1; j++) {
                if ((slots[j].style.flags & bit) > 0) {
                    w += slots[j].advance;
                    if (st > 0) {
                        w += st;
                        st = 0;
                    }
                    continue;
                }
                if ((slots[j].style.flags & 8) > 0) {
                    st += slots[j].advance;
                    continue;
                }
                break;
            }
        }
        return w;
    }


    /**
     * breaks specified <code>String</code> into line list
     * so that ;inethe with of each line will be lesser then specified limit;
     * or if specified limit is less then one word in the text - it will be
     * last in the line.
     *
     * @param str          the string to break
     * @param width        the limit width
     * @param rtl          if true then text will be right to left oriented
     * @param indents      line indents
     * @param stripSpaces  if true then each space is counted two pixels wide
     * @param removeSpaces if <code>true</code> the newline character is not
     *                     included in the line.
     * @return the array of lines
     */
    public final String[] wrapText(String str, int width, boolean rtl,
                                   int[] indents, boolean stripSpaces,
                                   boolean removeSpaces) {
        // Slots are resolved without reordering, so slot i matches source[i].
        TextSlot[] slots =
                new TextSlot[str.toCharArray().length];
        GlyphResolver.resolveGlyphs(this, str.toCharArray(),
                slots, null, null, rtl, false);

        Vector lines = new Vector();
        int pref = 0;
        // sum of the line width
        int cur = 0;
        // calculates the width of the first line if its indented
        if (indents != null && indents.length > 0) cur += indents[0];

        String line;
        char[] source = str.toCharArray();
        int i = 0;
        // position of the last space usable as a line break, -1 if none
        int back = -1;
        char c = 0;
        while (i < slots.length) {
            // extract char
            c = source[i];
            int adv = slots[i].advance;
            // if char is space and space compaction enabled...
            if (stripSpaces && c == ' ') adv = 2;
            // we found new line
            if (c == '\n') {
                // Unless removeSpaces is set, the line keeps its '\n'. The next line starts at the
                // indent indexed by the number of lines so far.
                line = new String(source, pref, i - pref +
                        (removeSpaces ? 0 : 1));
                lines.addElement(line);
                pref = i + 1;
                cur = (indents != null && indents.length > lines.size()) ?
                        indents[lines.size()] : 0;
                back = -1;
            }
            // if summ with of line and
            // new char greater then specified limit
            // then break line
            else if (cur + adv > width) {
                // we have elegant back brake, update i to that value
                if (back >= 0) {
                    // The break space starts the next line, e.g. "ab cd" with advance 4 and width
                    // 13 gives "ab" and " cd".
                    line = new String(source, pref, back - pref);
                    lines.addElement(line);
                    i = back;
                    // the next line starts at the space, so its advance is counted
                    adv = stripSpaces ? 2 : slots[i].advance;
                }
                // else break at the current char
                else {
                    line = new String(source, pref, i - pref);
                    lines.addElement(line);
                }
                // The char that overflowed, or the space, opens the next line and its advance is
                // already counted in cur.
                pref = i;
                cur = adv + ((indents != null && indents.length > lines.size()) ?
                        indents[lines.size()] : 0);
                back = -1;
            }
            // if all ok then just w updated
            else cur += adv;
            // if it is space and previous char is not space
            if (c == ' ' && pref != i) back = i;
            // increase current position
            i++;
        }
        // finally... if not all text drawed and string is not empty
        // draw rest ...
        // or if line is ended with new line...
        if (cur > 0 || c == '\n') {
            // Also taken when the text ends with '\n', which adds a trailing empty line.
            lines.addElement(new String(source, pref, i - pref));
        }
        // Callers always get at least one element.
        if (lines.size() == 0) return new String[]{
                ""
        };
        else {
            String[] ar = new String[lines.size()];
            if (lines.size() > 0)
                for (int j = 0; j < lines.size(); j++)
                    ar[j] = (String) lines.elementAt(j);
            return ar;
        }
    }


    /**
     * draws the text to specified graphics object
     *
     * @param g       the graphics to draw on
     * @param text    the text for draw
     * @param cjs     color sequence information
     * @param size    the width of the box (if justified)
     * @param x       the x-coordinate of the box
     * @param y       the y-oordinate of the box
     * @param justify the justification flag
     * @param anchor  the anchor point for text painting
     * @param rtl     if <code>true</code> then text would be painted in
     *                reverse direction
     */
    public final void drawText(Graphics g, String text, IntHolder[] cjs,
                               int size, int x, int y, boolean justify,
                               int anchor, boolean rtl) {
        // if no text just exit
        if (text.length() <= 0) return;
        // extract the calue for adjust text in the box
        int xp = x;
        int yp = y;
        // For RTL text x is the right end, because glyphs are drawn leftwards from it. So RIGHT
        // moves x by +width instead of -width, and HCENTER by half the width.
        BitmapFont font = this;
        // cache synthesized values
        int fontHeight = font.height;
        // check if adjustment is needed (alignment bits 0x20, 0x08, 0x02, 0x01)
        if (rtl || (anchor & (Graphics.BOTTOM | Graphics.RIGHT | Graphics.VCENTER | Graphics.HCENTER)) > 0) {
            // adjust coordinates according to specified
            // justification
            int fontW = getStringWidth(text);
            // adjust by x
            if ((anchor & Graphics.RIGHT) != 0) xp = x + (rtl ? fontW : -fontW);
            else if ((anchor & Graphics.HCENTER) != 0) xp = x + (rtl ?
                    (fontW / 2) : (-fontW / 2));
            // adjust by y
            if ((anchor & Graphics.BOTTOM) != 0) yp = y - fontHeight;
            else if ((anchor & Graphics.VCENTER) != 0) yp = y -
                    (fontHeight / 2);
        }
        // Colors are reordered together with the slots so each background stays under its glyph.
        char[] txt = text.toCharArray();
        // if not justification is specified just draw it
        if (!justify) {
            // create the array with reversed order of slots
            TextSlot[] slots = new TextSlot[txt.length];
            IntHolder[] colors = null;
            if (cjs != null)
                colors = new IntHolder[cjs.length];
            GlyphResolver.resolveGlyphs(font, txt, slots, cjs,
                    colors, rtl, true);
            // draw text glyphs
            drawGlyphs(g, slots, colors, xp, yp, rtl);
            return;
        }
        // trim leading and trailing spaces before justification
        if (txt.length > 0) {
            // Leading and trailing spaces are dropped with their colors so they take no stretch.
            // '\n' is not a space and stays; text of spaces only is kept whole.
            int start = 0;
            int end = txt.length;
            int i = 0;
            for (; i < end; i++) {
                if (txt[i] != ' ') {
                    start = i;
                    break;
                }
            }
            for (i = end - 1; i >= 0; i--) {
                if (txt[i] != ' ') {
                    end = i + 1;
                    break;
                }
            }
            char[] t = new char[end - start];
            System.arraycopy(txt, start, t, 0, t.length);
            txt = t;
            IntHolder[] c = null;
            if (cjs != null) {
                c = new IntHolder[end - start];
                System.arraycopy(cjs, start, c, 0, c.length);
            }
            cjs = c;
        }
        // create sreezed text bufer and color array
        TextSlot[] slots = new TextSlot[txt.length];
        IntHolder[] colors = null;
        if (cjs != null)
            colors = new IntHolder[txt.length];
        GlyphResolver.resolveGlyphs(font, txt, slots, cjs, colors, rtl, true);
        // summary width of text characters
        int intw = 0;
        // summary advance of space character
        int spsw = 0;
        // spaces counter
        int spc = 0;
        // caclulate distances
        for (int i = 0; i < slots.length; i++)
            if (slots[i].symbol != ' ') intw += slots[i].advance;
            else {
                // All spaces are assumed to share one advance, and the last one seen is used.
                spsw = slots[i].advance;
                spc++;
            }
        // a line that ends with a new line and fits into the box
        // is drawn without justification
        if (slots[slots.length - 1].symbol == '\n' && intw + spsw * spc <= size) {
            // A line ending in '\n' that already fits keeps its natural spacing instead of being
            // stretched.
            drawGlyphs(g, slots, colors, xp, yp, rtl);
            return;
        }
        // else
        // the advance for each space
        double adv = (spc == 0) ? 0 : ((double) (size - intw) / spc);
        // drawing text glyphs
        double x1 = 0;
        // Each space gets (size - intw) / spc pixels, e.g. size 100, glyphs 70 and 3 spaces give
        // 10.0 each. x1 stays a double so fractions spread evenly and are truncated only per
        // glyph; with no spaces nothing is stretched.
        if (!rtl) {
            for (int i = 0; i < slots.length; i++) {
                TextSlot s = slots[i];
                // if it is not space - just draw glyph
                if (s.symbol != ' ') {
                    if (colors != null && colors[i] != null) {
                        // A color whose alpha byte is zero means no background fill.
                        int alpha = colors[i].value & 0xff000000;
                        if (alpha != 0) {
                            g.setColor(colors[i].value);
                            g.fillRect((int) (xp + x1), yp,
                                    s.advance, font.height);
                        }
                    }
                    g.drawRegion(font.sheet, s.sheetX, s.sheetY,
                            s.glyphWidth, font.height, 0,
                            (int) (xp + x1), yp, 0);
                    x1 += slots[i].advance;
                }
                // else just advance position
                else {
                    if (colors != null && colors[i] != null) {
                        int alpha = colors[i].value & 0xFF000000;
                        if (alpha != 0) {
                            g.setColor(colors[i].value);
                            g.fillRect((int) (xp + x1), yp, (int) adv,
                                    font.height);
                        }
                    }
                    x1 += adv;
                }
            }
        } else {
            // RTL: x1 goes negative, moving back by each advance before drawing, so xp is the
            // right edge.
            for (int i = 0; i < slots.length; i++) {
                TextSlot s = slots[i];
                // move the position back before drawing
                if (s.symbol != ' ')
                    x1 -= s.advance;
                else
                    x1 -= adv;
                if (s.symbol != ' ') {
                    if (colors != null && colors[i] != null) {
                        int alpha = colors[i].value & 0xff000000;
                        if (alpha != 0) {
                            g.setColor(colors[i].value);
                            g.fillRect((int) (xp + x1), yp,
                                    s.advance, font.height);
                        }
                    }
                    g.drawRegion(font.sheet, s.sheetX, s.sheetY,
                            s.glyphWidth, font.height, 0,
                            (int) (xp + x1), yp, 0);
                } else {
                    if (colors != null && colors[i] != null) {
                        int alpha = colors[i].value & 0xff000000;
                        if (alpha != 0) {
                            g.setColor(colors[i].value);
                            g.fillRect((int) (xp + x1), yp, (int) adv,
                                    font.height);
                        }
                    }
                }
            }
        }
    }

    /**
     * draws slots glyphs
     *
     * @param g      the graphics object
     * @param slots  the slots to draw
     * @param colors the colors for draw
     * @param x      the x position of the text
     * @param y      the y position of the text
     * @param rtl    if <code>true</code> thn text draws in reverse direction
     */
    private void drawGlyphs(Graphics g, TextSlot[] slots, IntHolder[] colors,
                            int x, int y, boolean rtl) {
        // Saved and restored at the end because background fills change the current color.
        int oldcolor = g.getColor();
        if (rtl) {
            int adv = 0;
            int i = 0;
            for (; i < slots.length; i++) {
                // The pen moves left before each glyph, so x is the right edge; fills are drawn
                // only for slots with a positive advance.
                adv -= slots[i].advance;
                // draw color
                if (slots[i].advance > 0 && colors != null && colors[i] != null) {
                    // extract alpha
                    int alpha = colors[i].value & 0xFF000000;
                    if (alpha != 0) {
                        g.setColor(colors[i].value);
                        g.fillRect(x + adv, y,
                                slots[i].glyphWidth, height);
                    }
                }
                g.drawRegion(sheet, slots[i].sheetX,
                        slots[i].sheetY, slots[i].glyphWidth, height,
                        0, x + adv, y, 0);
            }
        } else {
            int adv = 0;
            int i = 0;
            for (; i < slots.length; i++) {
                g.drawRegion(sheet, slots[i].sheetX,
                        slots[i].sheetY, slots[i].glyphWidth, height,
                        0, x + adv, y, 0);
                // draw color
                if (slots[i].advance > 0 && colors != null && colors[i] != null) {
                    // extract alpha
                    int alpha = colors[i].value & 0xFF000000;
                    if (alpha != 0) {
                        g.setColor(colors[i].value);
                        g.fillRect(x + adv, y,
                                slots[i].glyphWidth, height);
                    }
                }
                adv += slots[i].advance;
            }
        }
        g.setColor(oldcolor);
    }


    /**
     * Reads a version 1 font: int version, height byte, one unused byte, glyph entries, then an
     * int length and that many image bytes. Any failure, including IOException, is rethrown
     * unchanged and undeclared. The stream is closed only on success.
     */
    public final void load(InputStream stream) {
        try {
            // read metainfo
            if (stream == null) throw new IllegalArgumentException("null");
            DataInputStream in = new DataInputStream(stream);
            // version
            int ver = in.readInt();
            // check if version is supported
            if (ver != 1) throw new IllegalArgumentException(
                    "vesion of font are not supported");
            // font height
            this.height = in.read();
            // skip one unused byte
            in.read();
            // read glyphs one by one
            while (true) {
                // Entries run until a zero character: char, flags byte, the plain slot, then
                // initial, medial and last slots, each preceded by a boolean.
                GlyphEntry entry = new GlyphEntry();
                entry.character = in.readChar();
                // if character is zero terminator
                // stop reading
                if (entry.character == 0) break;
                // Shaping reads bits 1 and 2 as direction and treats 4 and 8 as neutral. An entry
                // with flags 0 always uses its plain form.
                entry.flags = in.read();
                TextSlot slot;
                // plain slot is always exist
                slot = new TextSlot();
                // Slot layout: char symbol, char sheetX, char sheetY, byte advance, byte
                // glyphWidth.
                slot.symbol = in.readChar();
                slot.sheetX = in.readChar();
                slot.sheetY = in.readChar();
                slot.advance = in.read();
                slot.glyphWidth = in.read();
                slot.style = entry;
                entry.plain = slot;
                // initial
                if (in.readBoolean()) {
                    slot = new TextSlot();
                    slot.symbol = in.readChar();
                    slot.sheetX = in.readChar();
                    slot.sheetY = in.readChar();
                    slot.advance = in.read();
                    slot.glyphWidth = in.read();
                    slot.style = entry;
                    entry.initial = slot;
                }
                // medial
                if (in.readBoolean()) {
                    slot = new TextSlot();
                    slot.symbol = in.readChar();
                    slot.sheetX = in.readChar();
                    slot.sheetY = in.readChar();
                    slot.advance = in.read();
                    slot.glyphWidth = in.read();
                    slot.style = entry;
                    entry.medial = slot;
                }
                // last
                if (in.readBoolean()) {
                    slot = new TextSlot();
                    slot.symbol = in.readChar();
                    slot.sheetX = in.readChar();
                    slot.sheetY = in.readChar();
                    slot.advance = in.read();
                    slot.glyphWidth = in.read();
                    slot.style = entry;
                    entry.last = slot;
                }
                // put to the table of the glyphs
                glyphs.put(new Character(entry.character), entry);
            }
            // reade font sheet (rest from inputstream)
            byte[] imageData = new byte[in.readInt()];
            in.readFully(imageData);
            // The sheet height must be a whole multiple of the font height; a height of 0 makes
            // the check throw ArithmeticException.
            sheet = Image.createImage(imageData, 0, imageData.length);
            // check that the sheet height is a multiple of the font height
            if (sheet.getHeight() % height != 0) throw
                    new IllegalArgumentException("Image size is illegal");
            in.close();
        } catch (Throwable t) {
            // The return value is never used; writing throw lets the compiler treat the catch as
            // ending.
            throw rethrow(t);
        }
    }

    /**
     * rethrows the given throwable unchanged without declaring it
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is erased, so the cast is unchecked and any Throwable leaves without a throws clause.
        throw (T) thrown;
    }
}

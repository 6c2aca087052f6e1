package unnamed;

/**
 * resolves glyphs types to the renderable images
 *
 * @see TextSlot
 */
final class GlyphResolver {
    /**
     * method resolves the text glyphs to the slots
     *
     * @param font   the font
     * @param text   the text to resolve
     * @param slots  the buffer for resolved slots
     * @param cjs    colors bufer for propogation
     * @param colors the buffer for resolved colors
     * @param rtl    if <code>true</code> then text flow is reverse from right
     *               to left
     * @param shape  if <code>true</code> then the slots are reordered by
     *               their direction
     */
    public static void resolveGlyphs(BitmapFont font,
                                     char[] text, TextSlot[] slots,
                                     IntHolder[] cjs,
                                     IntHolder[] colors,
                                     boolean rtl,
                                     boolean shape) {
        if (font == null)
            throw new IllegalArgumentException("null");
        if (slots == null)
            throw new IllegalArgumentException("null");
        // the previous glyph with flags
        GlyphEntry prev = null;
        // the glyph before the previous one
        GlyphEntry beforePrev = null;
        int counter = 1;
        // Now resolve slot type from the glyphs
        for (int i = 0; i < slots.length; i++) {
            // lookup the glyph
            GlyphEntry entry = (GlyphEntry)
                    font.glyphs.get(
                            new Character(text[i]));
            if (entry != null) {
                // if char is first in the text or has no flags
                // the plain form is used
                if (i != 0 && entry.flags != 0) {
                    // we do not have a forms for this glyph
                    // select plain slot
                    if (entry.initial == null && entry.last == null) {
                        slots[i] = entry.plain;
                    } else {
                        // no previous glyph to bind to
                        if (prev == null) {
                            // next char
                            if (entry.initial != null)
                                slots[i] = entry.initial;
                            else
                                slots[i] = entry.last;
                        } else {
                            // in the left context we have one or two symbols?
                            if (i > 1 && prev.last != null && beforePrev != null &&
                                    (beforePrev.medial != null || beforePrev.last != null))
                                // if we have a medial at the left bind last
                                // to the left
                                slots[i - counter] = prev.last;
                                // here we do not hawe medial
                                // we just bind left
                            else if (prev.medial != null)
                                slots[i - counter] = prev.medial;
                            // now that we bind left we have nex advance
                            // check the new advance - biding current to left
                            // if its possible
                            if (prev.last != null || prev.medial != null) {
                                // if we have a medial we have initial here
                                if (entry.initial != null)
                                    slots[i] = entry.initial;
                                else
                                    slots[i] = entry.last;
                            }
                            // no forms available use plain
                            else slots[i] = entry.plain;
                        }
                    }
                } else // use plain slot
                    slots[i] = entry.plain;

                // chars without flags are skipped when binding forms
                if (entry.flags == 0) counter++;
                    // else reset group and update caches
                else {
                    counter = 1;
                    beforePrev = prev;
                    prev = entry;
                }
            }
            // else use the unnown symbol
            else {
                GlyphEntry x = (GlyphEntry) font.glyphs.get(
                        new Character('\u0001'));
                slots[i] = x.plain;
                beforePrev = prev;
                prev = x;
            }
        }
        // reorder the slots according to their direction
        if (shape) {
            // create tmp slots bufer
            TextSlot[] tmp = new TextSlot[slots.length];
            // copy content
            System.arraycopy(slots, 0, tmp, 0, slots.length);
            if (rtl) {
                applyShaping(font, tmp, slots, cjs, colors, 0,
                        slots.length, 1, -1, rtl);
                // now mirror braces
                for (int j = 0; j < slots.length; j++) {
                    // extrace braces index
                    int idx = "()([][{}{".indexOf(slots[j].symbol);
                    // if it was found in the index..
                    if (idx >= 0) {
                        // we found the symbol substitute
                        char br = "()([][{}{".charAt(idx + 1);
                        // put to the slots substitute
                        slots[j] = ((GlyphEntry) font.glyphs.get(
                                new Character(br))).plain;
                    }
                }
            }
            // else LTR order
            else applyShaping(font, tmp, slots, cjs, colors, 0,
                    slots.length, 2, -1, rtl);
        }
    }

    /**
     * Applys shaping rules
     *
     * @param font   the font
     * @param in     the slots in
     * @param out    the slots out
     * @param colors the colors in
     * @param cjs    the colors out
     * @param st     the start position
     * @param end    the end position
     * @param dir    the direction
     * @param def    ignored, the default direction is taken from rtl
     * @param rtl    the flag
     */
    private static void applyShaping(BitmapFont font, TextSlot[] in,
                                     TextSlot[] out, IntHolder[] colors,
                                     IntHolder[] cjs, int st, int end, int dir,
                                     int def, boolean rtl) {
        // start of the block to reverse, -1 if none
        int inv = -1;
        // position of the last processed break
        int lastBreak = 0;
        // specifiy a default group.
        if (rtl) def = 2;
        else def = 1;
        for (int i = st; i <= end; i++) {
            int ltl = 0;
            if (i < end) {
                ltl = in[i].style.flags;
            }
            // flags of the next char that is not neutral
            int ltlNext = ltl;
            int k = i;
            for (; k < end; k++) {
                if ((in[k].style.flags & 0xc) == 0) {
                    ltlNext = in[k].style.flags;
                    break;
                }
            }
            // chars of the shaping direction (and neutral chars
            // inside such a run) are collected into a block to reverse
            if (i < end && ltl != 16 &&
                    ((ltl & dir) > 0 ||
                            (ltl & 4) > 0 &&
                                    (def & dir) > 0 ||
                            (ltl & 8) > 0 &&
                                    def == dir &&
                                    ltlNext == dir)) {
                if (inv == -1) inv = i;
            } else {
                // do block reverse
                if (inv >= 0) {
                    for (int j = inv, x = i - 1; j < i; j++, x--) {
                        out[j] = in[x];
                        // if colors are present transform the color too
                        if (cjs != null)
                            cjs[j] = colors[x];
                    }
                    if (i < end) {
                        out[i] = in[i];
                        if (colors != null)
                            cjs[i] = colors[i];
                    }
                }
                // at the end copy the rest from the last break
                else if (i == end) {
                    for (int j = lastBreak; j < end; j++) {
                        out[j] = in[j];
                        if (colors != null)
                            cjs[j] = colors[j];
                    }
                } else {
                    out[i] = in[i];
                    if (colors != null)
                        cjs[i] = colors[i];
                }
                inv = -1;
                lastBreak = i;
            }
            // lets reevaluate direction tags
            if ((ltl & 0xc) == 0)
                def = ltl;
        }
    }
}

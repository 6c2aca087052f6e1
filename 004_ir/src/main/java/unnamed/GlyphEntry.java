package unnamed;

/** one character of a bitmap font with its contextual forms. */
final class GlyphEntry {
    char character;
    int flags;
    TextSlot plain;
    TextSlot initial;
    TextSlot medial;
    TextSlot last;
}

/*
 * Plain mutable record of one character's sheet placement, widths and style.
 */
package unnamed;

final class TextSlot {
    public char symbol;
    public int sheetX;
    public GlyphEntry style;
    public int sheetY, advance;
    public int glyphWidth;
}

package unnamed;

final class TextSlot {
    public char symbol;
    public int width;
    public GlyphEntry style;
    public int left, top;
    public int height;
}

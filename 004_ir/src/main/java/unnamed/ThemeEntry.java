package unnamed;

public final class ThemeEntry {
    public ThemeType type;
    public Integer fixedWidth;
    public Integer fixedHeight;
    public String name;
    public Widget component;
}

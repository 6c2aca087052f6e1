package unnamed;

public final class ThemeEntry {
    public ThemeType type;
    public Integer color;
    public Integer direction;
    public String name;
    public Widget component;
}

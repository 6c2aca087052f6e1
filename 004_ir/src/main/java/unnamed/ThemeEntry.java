/*
 * Plain mutable record of one theme entry; ThemeLoader fills component from name.
 */
package unnamed;

public final class ThemeEntry {
    public ThemePictures pictures;
    public Integer color;
    public Integer direction;
    public String name;
    public Widget component;
}

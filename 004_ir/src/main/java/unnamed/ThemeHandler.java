package unnamed;

import ir.belvovik.net.URL;

import java.util.Hashtable;

/**
 * Reads the theme XML:
 * <pre>
 * &lt;theme&gt;
 *   &lt;style name="BUTTON" background="#FFEEEEEE" border="#FF000000"/&gt;
 *   &lt;integer name="SCROLL-THICKNESS" value="3"/&gt;
 *   &lt;image name="TOOLKIT_BACK_NORMAL" src="back.png" focused="back2.png" style="BUTTON"/&gt;
 *   &lt;image name="fa-link" color="#0000CC" direction="1"/&gt;
 *   &lt;include src="more.xml"/&gt;
 * &lt;/theme&gt;
 * </pre>
 * Colors are #AARRGGBB, or #RRGGBB (opaque). An image entry's color is the
 * text color of the links and texts of its name, its direction 1 right to
 * left, 0 left to right.
 */
final class ThemeHandler implements XmlHandler {
    private final ThemeLoader loader;
    private final URL url;
    private final Theme theme;
    private final Hashtable images;

    ThemeHandler(ThemeLoader loader, URL url, Theme theme, Hashtable images) {
        this.loader = loader;
        this.url = url;
        this.theme = theme;
        this.images = images;
    }

    private int color(Object value) {
        int c = ThemeLoader.parseColorOf(loader, value);
        return value != null && value.toString().length() <= 7 ? c | 0xFF000000 : c;
    }

    public final void onStartTag(String tag, Hashtable attrs) {
        if (attrs == null) {
            return;
        }
        Object name = attrs.get("name");
        if ("style".equals(tag) && name != null) {
            BorderedBox box = new BorderedBox(color(attrs.get("border")));
            box.setFillColor(color(attrs.get("background")));
            theme.put(name.toString(), box);
        } else if ("integer".equals(tag) && name != null) {
            theme.put(name.toString(), new Integer(ThemeLoader.parseIntOf(loader, attrs.get("value"))));
        } else if ("color".equals(tag) && name != null) {
            theme.put(name.toString(), new Integer(color(attrs.get("value"))));
        } else if ("image".equals(tag) && name != null) {
            ThemeEntry entry = new ThemeEntry();
            entry.pictures = new ThemePictures();
            entry.pictures.normal = ThemeLoader.loadImageOf(loader, images, url, attrs.get("src"));
            entry.pictures.focused = ThemeLoader.loadImageOf(loader, images, url, attrs.get("focused"));
            if (entry.pictures.focused == null) {
                entry.pictures.focused = entry.pictures.normal;
            }
            entry.name = (String) attrs.get("style");
            entry.color = ThemeLoader.parseColorObjectOf(loader, attrs.get("color"));
            entry.direction = attrs.get("direction") == null ? null
                    : new Integer(ThemeLoader.parseIntOf(loader, attrs.get("direction")));
            theme.put(name.toString(), entry);
        } else if ("include".equals(tag) && attrs.get("src") != null) {
            ThemeLoader.parseThemeOf(loader, new URL(url, attrs.get("src").toString()), theme, images);
        }
    }

    public final void onText(String text) {
    }

    public final void onEndTag(String tag) {
    }
}

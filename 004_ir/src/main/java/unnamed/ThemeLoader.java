/*
 * Parses a theme XML stream into a Theme. An XmlTokenizer drives a ThemeHandler, and the handler
 * reaches the private parsing helpers through the static Of accessors. Images are cached by name
 * in a Hashtable that nested parses can share through parseThemeOf. Once the whole file is parsed,
 * each ThemeEntry with a name gets its widget looked up, so the widget may be defined anywhere in
 * the file.
 */
package unnamed;

import ir.belvovik.net.URL;

import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public final class ThemeLoader {

    public final boolean load(final URL url, final Theme theme) {
        // Each top-level load starts with an empty image cache.
        return this.parseTheme(url, theme, new Hashtable());
    }

    private boolean parseTheme(final URL url, final Theme theme, final Hashtable images) {
        final ThemeHandler themeHandler = new ThemeHandler(this, url, theme, images);
        final XmlTokenizer xmlTokenizer = new XmlTokenizer(themeHandler);
        try {
            InputStream is;
            xmlTokenizer.parse(new LineReader(is = url.openStream(), "UTF-8"));
            is.close();
            for (final Enumeration e = theme.getEntries(); e.hasMoreElements(); ) {
                final Object value = e.nextElement();
                if (value instanceof ThemeEntry) {
                    final ThemeEntry themeEntry = (ThemeEntry) value;
                    if (themeEntry.name != null) {
                        themeEntry.component = theme.getWidget(themeEntry.name);
                    }
                }
            }
            return true;
        } catch (final Exception ioe) {
            System.out.println(new StringBuffer().append("Error in theme: ").append(url).toString());
            return false;
        }
    }

    /**
     * Skips the first character and reads the rest as hexadecimal: #FF8000 gives 0xFF8000. Parsing
     * as long lets #FF000000 fit before the cast keeps the low 32 bits (-16777216). Null or
     * invalid input gives 0.
     */
    private static int parseColor(final Object color) {
        if (color != null) {
            try {
                return (int) Long.parseLong(color.toString().substring(1), 0x10);
            } catch (final Exception e) {
                // ignore
            }
        }
        return 0;
    }

    /**
     * Same parsing, but it returns null on failure, so callers can tell an absent colour from
     * black.
     */
    private static Integer parseColorObject(final Object color) {
        if (color != null) {
            try {
                return new Integer((int) Long.parseLong(color.toString().substring(1), 0x10));
            } catch (final Exception e) {
                System.out.println(new StringBuffer().append("Error in praper color: ").append(color).toString());
            }
        }
        return null;
    }

    /**
     * Null or non-numeric input yields 0.
     */
    private static int parseInt(final Object value) {
        if (value != null) {
            try {
                return Integer.parseInt(value.toString());
            } catch (final Exception e) {
                // just ignore
            }
        }
        return 0;
    }

    /**
     * Returns a cached image when present; otherwise it resolves the name against the theme URL. A
     * failed load returns null and is not cached, so it is retried on the next request.
     */
    private static Image loadImage(final Hashtable images, final URL url, final Object imageName) {
        if (imageName != null) {
            Image image = null;
            if ((image = (Image) images.get(imageName)) != null) {
                return image;
            }
            final URL imageUrl = new URL(url, imageName.toString());
            try {
                InputStream is;
                images.put(imageName, image = Image.createImage(is = imageUrl.openStream()));
                is.close();
            } catch (final Exception ioe) {
                System.out.println(new StringBuffer().append("Image not found: ").append(imageName).toString());
                Log.logError(new StringBuffer().append("Error in loading theme image: ").append(imageUrl).toString(), ioe);
                return null;
            }
            return image;
        }
        return null;
    }

    /**
     * Only parseThemeOf uses the loader instance; the other accessors forward to static helpers.
     */
    static boolean parseThemeOf(final ThemeLoader loader, final URL url, final Theme theme, final Hashtable images) {
        return loader.parseTheme(url, theme, images);
    }

    static int parseIntOf(final ThemeLoader loader, final Object value) {
        return parseInt(value);
    }

    static int parseColorOf(final ThemeLoader loader, final Object color) {
        return parseColor(color);
    }

    static Image loadImageOf(final ThemeLoader loader, final Hashtable images, final URL url, final Object imageName) {
        return loadImage(images, url, imageName);
    }

    static Integer parseColorObjectOf(final ThemeLoader loader, final Object color) {
        return parseColorObject(color);
    }
}

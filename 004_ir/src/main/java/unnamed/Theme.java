package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The theme: named styles (Widget painters), integers and picture entries,
 * filled by ThemeLoader.
 */
public final class Theme {
    private static Theme instance;

    private final Hashtable values = new Hashtable();

    public static Theme getInstance() {
        if (instance == null) {
            instance = new Theme();
        }
        return instance;
    }

    public final void put(String name, Object value) {
        values.put(name, value);
    }

    public final Widget getWidget(String name) {
        Object o = name == null ? null : values.get(name);
        return o instanceof Widget ? (Widget) o : null;
    }

    public final boolean hasWidget(String name) {
        return getWidget(name) != null || getEntry(name) != null;
    }

    public final Integer getInteger(String name) {
        Object o = name == null ? null : values.get(name);
        return o instanceof Integer ? (Integer) o : null;
    }

    public final ThemeEntry getEntry(String name) {
        Object o = name == null ? null : values.get(name);
        return o instanceof ThemeEntry ? (ThemeEntry) o : null;
    }

    public final Enumeration getEntries() {
        return values.elements();
    }
}

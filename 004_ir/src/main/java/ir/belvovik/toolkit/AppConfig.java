package ir.belvovik.toolkit;

import unnamed.PropertyMap;

/**
 * {@link PropertyMap} of <tt>config.xml</tt>.
 * <p/>
 * <b>Singleton!</b>
 */
public final class AppConfig extends PropertyMap {

    /** The instance. */
    private static AppConfig instance = null;

    /**
     * Returns a translation of given key in current locale. returns the key
     * itself if no translation was found.
     */
    public final String translate(String key) {
        String result = getValue(getValue("language") + '.' + key);
        return result == null ? key : result;
    }

    /**
     * Returns the global instance of this class.
     */
    public static AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
            instance.loadSection("properties");
            instance.loadFrom(instance.getClass()
                    .getResourceAsStream("/config.xml"));
        }
        return instance;
    }

    /**
     * Whether the <tt>properties</tt> section is present.
     */
    public final boolean hasProperties() {
        return hasSection("properties");
    }

    /**
     * Accepts names whose first '.' lies within their first three
     * characters.
     */
    protected final boolean isPrefixValid(String prefix) {
        int separator = prefix.indexOf('.');
        return separator >= 0 && separator < 3;
    }
}

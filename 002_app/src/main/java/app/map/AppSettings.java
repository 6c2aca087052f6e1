/*
 * Extends Registry with one lazily created shared instance that loads the "properties" store and
 * then the bundled "/config.xml", localizes words through language-prefixed keys, and saves back
 * to the same store.
 */
package app.map;

public class AppSettings extends Registry {
    private static AppSettings instance = null;

    public String localize(String word) {
        // Builds the key from the stored language. For example, language "en" and word "ok" look
        // up "en.ok", and the word itself is returned when that key has no value.
        String w = get(get("language") + "." + word);
        if(w == null)
            w = word;
        return w;
    }

    public static AppSettings getInstance() {
        if(instance == null) {
            try {
                instance = new AppSettings();
                instance.loadStore("properties");
                instance.loadResource("/config.xml");
            } catch(Exception ex) {
            }
        }
        return instance;
    }

    public boolean saveProps() {
        return saveStore("properties");
    }

    protected boolean isShortName(String name) {
        int index = name.indexOf('.');
        return index > -1 && index < 3;
    }
}

package ir.belvovik.toolkit;

import unnamed.PersistentStore;

/**
 * <code>LocalizedStrings</code> contains the text messages that are 
 * locale depending. 
 * <code>getInstance()</code> returns the <code>LocalizedStrings 
 * </code> object. <code>translate</code> method should be called to retrieve 
 * the messages. Set the messages with <code>put</code> method.
 */
public final class LocalizedStrings extends PersistentStore {
	private static LocalizedStrings instance = null;
	
	/**
	 * <code>translate</code> converts a simple key into a full key by 
	 * concatenating the language prefix. If there is no entry for the key in
	 * the localized strings, key is used instead of the value found in the 
	 * strings.
	 *
	 * @param key the simple key
	 * @return the localized value or the <code>key</code> itself
	 */
	public final String translate(final String key) {
		String ls;
		// The full key is the stored "language" value, a dot and the key. For example, "fa" and
		// "back" give "fa.back".
		if ((ls = get(get("language") + "." + key)) == null) {
			ls = key;
		}
		return ls;
	}
	
	/**
	 * Returns the only instance of this class. If the instance is null then 
	 * it's created. The instance of <code>PersistentStore</code> is filled
	 * with the default values in <code>/config.xml</code>.
	 *
	 * @return instance
	 */
	public static LocalizedStrings getInstance() {
		// Created lazily and not synchronized. The first call opens the "properties" store, then
		// loads the defaults from /config.xml.
		if (instance == null) {
			instance = new LocalizedStrings();
			instance.open("properties");
			instance.loadDefaults(
					instance.getClass().getResourceAsStream("/config.xml"));
		}
		return instance;
	}
	
	/**
	 * @return whether the "properties" store exists
	 */
	public final boolean hasProperties() {
		return exists("properties");
	}
	
	protected final boolean isLocalizedKey(final String key) {
		// A key is localized when its first dot is at index 0 to 2. "fa.back" is localized;
		// "color.bg" is not.
		final int spos = key.indexOf('.');
		if (spos >= 0 && spos < 3) {
			return true;
		} else {
			return false;
		}
	}
}

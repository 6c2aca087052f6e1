/*
 * Looks up resources through a two-level index under a base URL. The constructor reads the INDEX
 * property file, then indexCount lines of file "i" into a key array that must be in ascending
 * order. Each lookup binary-searches that array to pick a bucket file "i<n>" and scans it for the
 * exact key. openStream follows link fields to a final item, while translate and splitValues
 * return its value fields.
 */
package unnamed;

import ir.belvovik.net.URL;
import ir.belvovik.toolkit.parser.media.PageNavigator;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;

public class IndexedResourceArchive implements ResourceLoader {
	private String[] keys;
	private int[] offsets;
	private PropertyMap properties;
	private int recordCount;
	private int indexCount;
	private URL baseUrl;

	/**
	 * Maps key codes -1, -2, -3, -4 and -10 to Canvas UP, DOWN, LEFT, RIGHT and FIRE; any other
	 * code gives 0.
	 */
	public static int toGameAction(int keyCode) {
		switch(keyCode) {
		    default:
			    return 0;
		    case -2:
			    return Canvas.DOWN;
		    case -1:
			    return Canvas.UP;
		    case -3:
			    return Canvas.LEFT;
		    case -4:
			    return Canvas.RIGHT;
		    case -10:
			    return Canvas.FIRE;
		}
	}

	public IndexedResourceArchive(URL baseUrl) throws IOException {
		this(baseUrl, null);
	}

	/**
	 * When a chain is given, each opened stream is wrapped by attachStream before it is parsed.
	 */
	public IndexedResourceArchive(URL baseUrl, ChainedInputStream chain) throws IOException {
		if (baseUrl == null) {
			throw new IllegalArgumentException("null");
		} else {
			this.baseUrl = baseUrl;
			this.properties = new PropertyMap();
			URL url = new URL(baseUrl, "INDEX");
			InputStream stream = null;
			try {
                stream = url.openStream();
                InputStream stream1 = chain == null ? stream : chain.attachStream(stream);
				properties.load(stream1, "UTF-8");
				// Fields parsed here but not stored still make a non-numeric value abort
				// construction with NumberFormatException.
				Integer.parseInt(properties.get("version"));
				Integer.parseInt(properties.get("packet_size"));
				recordCount = Integer.parseInt(properties.get("record_count"));
				Integer.parseInt(properties.get("index_size"));
				indexCount = Integer.parseInt(properties.get("index_number"));
				Integer.parseInt(properties.get("page_number"));
				keys = new String[indexCount];
				offsets = new int[indexCount];
			} catch (IOException e) {
				System.out.println("Error in opening url: " + baseUrl);
				throw e;
            } finally {
                // A close that fails, or one on a stream that never opened, is ignored so the
                // original exception propagates.
                try {
                    stream.close();
                } catch (Exception e) {}
			}

			url = new URL(url, "i");
			InputStream stream1 = null;
            try {
                stream1 = url.openStream();
				LineReader reader = new LineReader(chain == null ? stream1 : chain.attachStream(stream1), "UTF-8");
				// Each line is key TAB number; a line without a tab makes substring throw.
				for(int i = 0; i < indexCount; ++i) {
					String index = reader.readLine();
					int tab = index.indexOf("\t");
					this.keys[i] = new String(index.substring(0, tab));
					this.offsets[i] = Integer.parseInt(index.substring(tab + 1));
				}
            } finally {
                try {
                    stream1.close();
                } catch (Exception e) {}
			}
		}
    }

    /**
     * Each found item's link becomes the next key, so links are followed until an item has none,
     * which is opened as an ArchiveEntryStream; a missing key at any step gives null.
     */
    public final InputStream openStream(String key) {
		Item item;
        while ((item = findItem(key)) != null) {
			key = Item.getLink(item);
			if (Item.getLink(item) == null) {
                return new ArchiveEntryStream(this, item);
			}
		}
		return null;
	}

	private Item findItem(String key) {
		String thisKey = key;
		String[] list = this.keys;
		int startIndex = 0;
		int endIndex = list.length - 1;
        while (true) {
			int found;
			if (startIndex <= endIndex) {
				// Shift binds looser than +, so this is (start + end) / 2.
				int middleIndex = startIndex + endIndex >> 1;
				int cmp = thisKey.compareTo(list[middleIndex]);
				if (middleIndex >= 0 && middleIndex <= endIndex) {
					if (cmp > 0) {
						startIndex = middleIndex + 1;
						continue;
					}

					if (cmp < 0) {
						endIndex = middleIndex - 1;
						continue;
					}

					found = middleIndex;
				} else {
					found = -(startIndex + 1);
				}
			} else {
				found = -(startIndex + 1);
			}

			// Not found: use the entry before the insertion point, or the first one
			int index = found;
			if (found < 0) {
				if (index == -1) {
					index = 0;
				} else {
					// Example: with keys a, m, t and key p the search ends at start 2, found -3,
					// so index 1 picks the bucket of m. An empty key array gives bucket 0.
					index = -index - 2;
				}
			}

            if (index >= 0) {
                URL url = new URL(baseUrl, new StringBuffer().append("i").append(index).toString());
                Item item;
                InputStream stream = null;
                try {
                    stream = url.openStream();
                    LineReader reader = new LineReader(stream, "UTF-8");
                    String line = null;
                    // Scanning stops at end of file or the first empty line; the key is the text
                    // before the first tab.
                    while ((line = reader.readLine()) != null && line.length() > 0) {
                        if (thisKey.equals(line.substring(0, line.indexOf('\t')))) {
                            String[] items = PageNavigator.splitByChar(line, '\t');
                            String[] values = null;
                            // Fields: 0 key, 1 to 3 integers, 4 and 5 optional strings with empty
                            // read as null, and any from 6 on form values; otherwise values stays
                            // null.
                            if (items.length > 6) {
                                values = new String[items.length - 6];
                                System.arraycopy(items, 6, values, 0, values.length);
                            }

                            item = new Item(this, items[0], Integer.parseInt(items[1]), Integer.parseInt(items[2]), Integer.parseInt(items[3]), items.length > 4 && items[4].length() > 0 ? items[4] : null, items.length > 5 && items[5].length() > 0 ? items[5] : null, values);
                            return item;
                        }
                    }
                    return null;
                } catch (Exception e) {
                    Log.logError(new StringBuffer().append("Error in item: ").append(thisKey).toString(), e);
                    return null;
                } finally {
                    try {
                        stream.close();
                    } catch (Exception e) {}

                }
            }
            return null;
		}
	}

	public final String translate(String key) {
        Item item = this.findItem(key);
		if (item == null) {
			return null;
		}

        return Item.getValue(item);
	}

	public final String[] splitValues(String key) {
        Item item = this.findItem(key);
		if (item == null) {
			return null;
		}

        return Item.getValues(item);
	}

	public final URL getBaseUrl() {
		return baseUrl;
	}

	public final String resolve(String key) {
		return properties.get(key);
	}

	public IndexedResourceArchive() {}
}

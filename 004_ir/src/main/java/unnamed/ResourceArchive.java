/*
 * Loads a whole resource index into memory at construction: record_count comes from the INDEX
 * property file, then that many tab-separated lines from file "i", both resolved against baseUrl,
 * become IndexRecord entries in a Hashtable keyed by their first field. Lookups are exact-key hits
 * with no link following, and openStream, translate and splitValues return null for an unknown
 * key.
 */
package unnamed;

import ir.belvovik.net.URL;
import ir.belvovik.toolkit.parser.media.PageNavigator;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;

public class ResourceArchive implements ResourceLoader {
	private Hashtable entries = null;
	private PropertyMap properties;
	private int recordCount;
	private URL baseUrl;

	public ResourceArchive(URL baseUrl) throws IOException {
        this(baseUrl, null);
	}

	public ResourceArchive(URL baseUrl, ChainedInputStream chain) throws IOException {
		this.baseUrl = baseUrl;
		this.properties = new PropertyMap();
		URL url = new URL(baseUrl, "INDEX");
		InputStream stream = null;
		try {
            stream = url.openStream();
            // When a chain is given, each opened stream is wrapped by attachStream before it is
            // parsed.
            InputStream stream1 = chain == null ? stream : chain.attachStream(stream);
			properties.load(stream1, "UTF-8");
			Integer.parseInt(properties.get("version"));
			Integer.parseInt(properties.get("packet_size"));
			recordCount = Integer.parseInt(properties.get("record_count"));
			// record_count also serves as the table's initial capacity.
			entries = new Hashtable(recordCount);
		} finally {
			try {
				stream.close();
			} catch (Exception e) {}
		}

		URL url1 = new URL(baseUrl, "i");
		InputStream stream1 = null;
		try {
			stream1 = url1.openStream();
			LineReader reader = new LineReader(chain == null ? stream1 : chain.attachStream(stream1), "UTF-8");
			for (int i = 0; i < recordCount; ++i) {
				String index = reader.readLine();
                String[] items = PageNavigator.splitByChar(index, '\t');
				String[] values = null;
				// Fields: 0 key, 1 to 3 integers, 4 an optional string kept even when empty, and
				// any from 5 on form values; with five or fewer fields values stays null.
				if (items.length > 5) {
					values = new String[items.length - 5];
					System.arraycopy(items, 5, values, 0, values.length);
				}

				String key = items[0];
                IndexRecord record = new IndexRecord(this, items[0], Integer.parseInt(items[1]), Integer.parseInt(items[2]), Integer.parseInt(items[3]), items.length > 4 ? items[4] : null, values);
                // A repeated key replaces the earlier record, so size() can be below record_count.
                entries.put(key, record);
			}
		} finally {
			try {
				stream1.close();
			} catch (Exception e) {}
		}

	}

	public final Enumeration keys() {
		return entries.keys();
	}

	public final InputStream openStream(String key) {
        IndexRecord record = (IndexRecord) entries.get(key);
		if (record == null) {
			return null;
		}

        return new ArchiveEntryStream(this, record);
	}

	public final String translate(String key) {
        IndexRecord record = (IndexRecord) entries.get(key);
		if (record == null) {
			return null;
		}

        return IndexRecord.getValue(record);
	}

	public final int size() {
		return entries.size();
	}

	public final URL getBaseUrl() {
		return this.baseUrl;
	}

	public final String resolve(String key) {
		return properties.get(key);
	}

	public final String[] splitValues(String key) {
        IndexRecord record = (IndexRecord) entries.get(key);
		if (record == null) {
			return null;
		}

        return IndexRecord.getValues(record);
	}

	public ResourceArchive() {}
}

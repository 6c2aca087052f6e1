/*
 * Opens a record in a MIDP record store and returns it as a stream. The text after a six-character
 * prefix is split at ':' into store name and record id, and the record's bytes are copied into
 * memory. Every failure, including a malformed URL, surfaces as an IOException thrown unchecked
 * through rethrow.
 */
package ir.belvovik.net;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.rms.RecordStore;

import unnamed.StringUtils;

final class RecordStoreUrlHandler implements UrlHandler {

	public final boolean accepts(String url) {
		return url.startsWith("");
	}

	public final InputStream open(String url) {
		try {
			// after the prefix comes <record store name>:<record id>
			String[] path = StringUtils.split(url.substring(6), ':');
			RecordStore store = null;
			if (path.length == 2) {
				byte[] record;
				try {
					// The false flag means a missing store fails and is not created; finally
					// closes the store after the bytes are copied out.
					store = RecordStore.openRecordStore(path[0], false);
					record = store.getRecord(Integer.parseInt(path[1]));
				} catch (Exception e) {
					throw new IOException(e.getMessage());
				} finally {
					try {
						store.closeRecordStore();
					} catch (Exception e) {
					}
				}
				return new ByteArrayInputStream(record);
			}
			throw new IOException("Error in URL: " + url);
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	// lets a checked exception pass through a method that does not declare it
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}

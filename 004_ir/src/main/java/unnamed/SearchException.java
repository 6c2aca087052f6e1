/*
 * IOException subtype thrown when a device inquiry misses the requested address.
 */
package unnamed;

import java.io.IOException;

public final class SearchException extends IOException {
	public SearchException() {
	}
 
	public SearchException(String msg) {
		super(msg);
	}
}

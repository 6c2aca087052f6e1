/*
 * Checks whether a named resource exists and opens it as a stream.
 */
package unnamed;

import java.io.InputStream;

public interface ResourceLoader {

	boolean hasResource(String resourceName);	

	InputStream openResource(String resourceName);
}

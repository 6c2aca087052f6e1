/*
 * Looks up and opens named resources as input streams.
 */
package app.map;

import java.io.IOException;
import java.io.InputStream;

public interface ResourceSource {
  public boolean exists(String filename);

  public InputStream openInputStream(String filename) throws IOException;
}

/*
 * Gives access to resources by path, as a stream, as text or as lines, along with a URL and named
 * parameters.
 */
package unnamed;

import ir.belvovik.net.URL;

import java.io.InputStream;

public interface ResourceProvider {
    public InputStream openStream(String path);

    public String readText(String path);

    public String[] readLines(String path);

    public URL getUrl();

    public String getParam(String name);
}

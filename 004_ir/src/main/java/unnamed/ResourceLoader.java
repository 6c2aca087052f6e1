package unnamed;

import ir.belvovik.net.URL;

import java.io.InputStream;

/**
 * A resource loader is used to load objects on demand
 * 
 */
public interface ResourceLoader {
    /**
     * opens a input stream for the specified name
     * @param name
     * @return the stream
     */
    public InputStream openStream(String name);
    public String translate(String name);
    public String[] splitValues(String value);
    public URL getBaseUrl();
    public String resolve(String url);

}

package unnamed;

import ir.belvovik.net.URL;

import java.io.InputStream;

/**
 * Resources as files relative to a base URL.
 */
public class UrlResourceLoader implements ResourceLoader {
    private URL url;
    private ChainedInputStream chain;

    public UrlResourceLoader(URL url) {
        this.url = url;
    }

    public UrlResourceLoader(URL url, ChainedInputStream chain) {
        this.url = url;
        this.chain = chain;
    }

    public InputStream openStream(String name) {
        try {
            InputStream in = new URL(url, name).openStream();
            return chain == null || in == null ? in : chain.attachStream(in);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    public String translate(String name) {
        return null;
    }

    public URL getBaseUrl() {
        return url;
    }

    public String resolve(String propName) {
        return null;
    }

    public String[] splitValues(String propName) {
        return null;
    }
}

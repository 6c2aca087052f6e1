/*
 * Serves resources relative to a base ResourceUrl: openStream resolves each name against that base
 * and returns null if opening fails, while attribute, property and value lookups return null.
 */
package app.map;

import java.io.InputStream;

public class UrlResourceLoader implements ResourceSource {
    private ResourceUrl url;

    public UrlResourceLoader(ResourceUrl url) {
        this.url = url;
    }

    public InputStream openStream(String name) {
        try {
            return new ResourceUrl(url, name).openInputStream();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    public String getAttribute(String name) {
        return null;
    }

    public ResourceUrl getUrl() {
        return url;
    }

    public String getProperty(String propName) {
        return null;
    }

    public String[] getValues(String propName) {
      return null;
    }
}

/*
 * Holds one address and opens it by asking a shared, static array of UrlHandler objects in order,
 * delegating to the first that accepts. Relative addresses are joined to the base up to its last
 * '/'. register and registerAll append after the built-in handlers, so an earlier handler wins
 * whenever two accept the same prefix. readBytes builds on openStream to load the whole content
 * into memory.
 */
package ir.belvovik.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class URL implements UrlHandler {
    /**
     * This order is the lookup order for both accepts and open.
     */
    private static UrlHandler[] handlers = new UrlHandler[] { new HttpUrlHandler(), new RecordStoreUrlHandler(), new ResourceUrlHandler(), new ContentUrlHandler(),};
    
    private String url;

    /**
     * Constructor
     * <p> Constructs a new URL Class
     * </P>
     * @param absoluteUrl URL
     */
    public URL(String absoluteUrl) {
        this((String)null, absoluteUrl);
    }

    public URL(URL context, String relativeUrl) {
        this(context.url, relativeUrl);
    }

    public URL(String baseUrl, String related) {
        if (related == null)
            throw new IllegalArgumentException("null");
        if (baseUrl != null) {
            int endIndex = baseUrl.lastIndexOf('/');
            baseUrl = baseUrl.substring(0, endIndex + 1);
            url = baseUrl + related;
        }
        else
            url = related;
    }

    public boolean accepts(String protocol) {
        if (protocol != null) {
            protocol = protocol.toLowerCase();
            for (int i = 0; i < handlers.length; i++)
                if (handlers[i].accepts(protocol))
                    return true;
        }
        return false;
    }

    public InputStream openStream() {
        return open(url);
    }

    public InputStream getStream() {
        return open(url);
    }

    /**
     * Reads the whole stream into a byte array.
     * 
     * @return byte[]
     * @throws IOException
     */
    public final byte[] readBytes() throws IOException {
        InputStream is = openStream();
        if (is != null) {
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len = 0;
            try {
                // Copies in chunks of up to 1024 bytes until read returns -1 at end of stream.
                while ((len = is.read(buffer)) > 0)
                    bout.write(buffer, 0, len);
            }
            finally {
                try {
                    is.close();
                }
                catch (Exception ex) {
                    ;
                }
            }
            return bout.toByteArray();
        }
        else
            throw new IllegalArgumentException("Stream could not open: " + url);
    }

    /**
     *
     * @param protocol String
     * @return InputStream
     *
     */
    public InputStream open(String protocol) {
        // An empty address yields null, which readBytes turns into an IllegalArgumentException.
        if (protocol.length() == 0)
            return null;
        for (int i = 0; i < handlers.length; i++)
            if (handlers[i].accepts(protocol))
                return handlers[i].open(protocol);
        // Thrown when no handler accepts; "archive:" and "file:/" addresses reach this unless
        // their handlers have been registered.
        throw new IllegalArgumentException("Protocol not supported: " + protocol);
    }

    public static void register(UrlHandler handler) {
        registerAll(new UrlHandler[] { handler });
    }

    public static void registerAll(UrlHandler[] handler) {
        // Builds a new, larger array each call: the existing handlers come first and the new ones
        // follow. Registering one handler onto four gives five, with the new one consulted last.
        UrlHandler[] joined = new UrlHandler[handlers.length + handler.length];
        System.arraycopy(handlers, 0, joined, 0, handlers.length);
        System.arraycopy(handler, 0, joined, handlers.length, handler.length);
        handlers = joined;
    }

    public String toString() {
        return url;
    }
}

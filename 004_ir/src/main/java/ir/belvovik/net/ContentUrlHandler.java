package ir.belvovik.net;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * <tt>content:&lt;text&gt;</tt>: the text itself, as UTF-8.
 */
final class ContentUrlHandler implements UrlHandler {
    public boolean accepts(String protocol) {
        return protocol.startsWith("content:");
    }

    public InputStream open(String protocol) {
        try {
            return new ByteArrayInputStream(protocol.substring(8).getBytes("UTF-8"));
        } catch (Exception ex) {
            return null;
        }
    }
}

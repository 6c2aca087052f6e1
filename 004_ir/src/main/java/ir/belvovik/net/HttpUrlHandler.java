/*
 * Serves "http:" and "https:" addresses by opening a read-only HttpConnection through Connector
 * and returning its input stream. Failures pass out unchanged through rethrow, whose unchecked
 * generic cast lets checked exceptions escape without a throws clause; the prefix test is
 * case-sensitive.
 */
package ir.belvovik.net;

import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

final class HttpUrlHandler implements UrlHandler {
    public boolean accepts(String protocol) {
        return (protocol.startsWith("http:") || protocol.startsWith("https:"));
    }

    public InputStream open(String protocol) {
        try {
            HttpConnection hc = (HttpConnection) Connector.open(protocol, Connector.READ);
            return hc.openInputStream();
        }
        catch (Throwable ex) {
            throw rethrow(ex);
        }
    }

    // Passes a checked exception on without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

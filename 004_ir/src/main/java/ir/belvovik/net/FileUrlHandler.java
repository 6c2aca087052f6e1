/*
 * Serves addresses starting with "file:/" by opening a read-only FileConnection through Connector
 * and returning its input stream. Any failure, checked or not, is rethrown unchanged by the
 * generic rethrow, so open need not declare IOException.
 */
package ir.belvovik.net;

import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

public class FileUrlHandler implements UrlHandler {
    public boolean accepts(String protocol) {
        return (protocol.startsWith("file:/"));
    }

    public InputStream open(String protocol) {
        try {
            FileConnection fc = (FileConnection) Connector.open(protocol, Connector.READ);
            return fc.openInputStream();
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

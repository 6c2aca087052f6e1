package ir.belvovik.net;

import ir.belvovik.toolkit.parser.media.PageNavigator;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.rms.RecordStore;

final class RecordStoreUrlHandler implements UrlHandler {
    public boolean accepts(String protocol) {
        return (protocol.startsWith("rms://"));
    }

    public InputStream open(String url) {
        try {
            String path = url.substring(6);
            String[] parts = PageNavigator.splitByChar(path, ':');
            if (parts.length == 2) {
                RecordStore rs = null;
                byte[] buf = null;
                try {
                    // false means a missing store is not created; opening fails instead, and the
                    // catch below turns that into an IOException that keeps only the message.
                    rs = RecordStore.openRecordStore(parts[0], false);
                    buf = rs.getRecord(Integer.parseInt(parts[1]));
                }
                catch (Exception ex) {
                    throw new IOException(ex.getMessage());
                }
                finally {
                    // If openRecordStore threw, rs is still null here; the resulting exception is
                    // swallowed by this catch, so the IOException from above is the one that
                    // propagates.
                    try {
                        rs.closeRecordStore();
                    }
                    catch (Exception ex) {
                        ;
                    }
                }
                return new ByteArrayInputStream(buf);
            }
            throw new IOException("Error in URL: " + url);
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

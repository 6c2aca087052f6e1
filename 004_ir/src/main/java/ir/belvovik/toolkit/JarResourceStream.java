/*
 * Presents every entry of the archive at "/jar" as one continuous byte stream, read in the order
 * the archive's key enumeration yields them. openNext moves to the next entry and closes the
 * previous one. read falls through to the next entry each time the current one ends, and reports
 * end of stream only after the last entry.
 */
package ir.belvovik.toolkit;

import ir.belvovik.net.URL;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;

import unnamed.ResourceArchive;

public final class JarResourceStream extends InputStream {

    private Enumeration entries;
    private InputStream currentStream;
    private String currentName;
    private ResourceArchive archive;

    public JarResourceStream() throws IOException {
        archive = new ResourceArchive(new URL("/jar"));
        entries = archive.keys();
        // Opens the first entry at once, so an archive with no keys leaves currentName null and
        // the first read returns -1.
        openNext();
    }

    public final int read() throws IOException {
        if (currentName == null) {
            return -1;
        }
        int output = currentStream.read();
        if (output >= 0) {
            return output;
        }
        openNext();
        if (currentName == null) {
            return -1;
        }
        // The recursion reads the first byte of the newly opened entry; an empty entry just
        // triggers another openNext on that call.
        return read();
    }

    public final void close() throws IOException {
        if (currentStream != null) {
            currentStream.close();
        }
    }

    private void openNext() {
        try {
            if (currentStream != null) {
                currentStream.close();
            }
            if (entries.hasMoreElements()) {
                currentName = entries.nextElement().toString();
                currentStream = archive.openStream(currentName);
                // When the archive stream reports nothing available, the same name is loaded as a
                // class resource instead.
                if (currentStream.available() == 0) {
                    currentStream.close();
                    currentStream = getClass().getResourceAsStream(currentName);
                }
            } else {
                currentName = null;
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

/*
 * Joins the resources listed by a JarIndex over "/jar" into one byte stream. The constructor opens
 * the first entry. When an entry is used up, read calls advance, which closes that entry and opens
 * the next. Once the enumeration runs out, currentName becomes null, and that marks the end of the
 * stream.
 */
package ir.belvovik.toolkit;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;

import unnamed.JarIndex;
import unnamed.ResourceLocator;

/**
 * Reads the resources listed under <code>/jar</code> one after another as a
 * single stream.
 */
public final class JarResourceStream extends InputStream {
    private Enumeration entries;
    private String currentName;
    private InputStream currentStream;
    
    public JarResourceStream() {
        entries = new JarIndex(new ResourceLocator("/jar")).entries();
        advance();
    }
    
    public final int read() throws IOException {
        if(currentName == null) {
            return -1;
        }
        
        int currentByte;
        // At the end of an entry, read advances and retries by recursion, so each empty entry that
        // follows adds one more call.
        if((currentByte = currentStream.read()) < 0) {
            advance();
            if(currentName == null) {
                return -1;
            }
            
            currentByte = read();
        }
        
        return currentByte;
    }

    public final void close() throws IOException {
        if(currentStream != null) {
            currentStream.close();
        }
    }

    private void advance() {
        try {
            if(currentStream != null) {
                currentStream.close();
            }
            if(entries.hasMoreElements()) {
                currentName = entries.nextElement().toString();
                currentStream = ((JarIndex) null).openEntry(currentName);
                // When the indexed stream reports no bytes available, the same name is opened as a
                // class resource instead.
                if(currentStream.available() == 0) {
                    currentStream.close();
                    currentStream = getClass().getResourceAsStream(currentName);
                }
            } else {
                currentName = null;
            }
        } catch (Throwable t) {
            // Checked failures are rethrown unwrapped, so the constructor and read need not wrap
            // them.
            throw throwUnchecked(t);
        }
    }

    // rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException throwUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

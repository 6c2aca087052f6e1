package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a "secure" archive. The cipher of the original is not known, so the
 * bytes pass through as they are.
 */
public class ArchiveDecryptor extends ChainedInputStream {
    private InputStream in;

    public ChainedInputStream attachStream(InputStream inputStream) {
        in = inputStream;
        return this;
    }

    public int read() throws IOException {
        return in.read();
    }

    public void close() throws IOException {
        in.close();
    }
}

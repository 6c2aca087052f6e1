package unnamed;

import java.io.InputStream;

/**
 * An {@link InputStream} that can be attached to another stream
 */

public abstract class ChainedInputStream extends InputStream  {



    /**
     * Constructs a stream with nothing attached.
     */
    public ChainedInputStream() {
    }

    /**
     * constructs the ChainedInputStream
     * and attach to it specified {@link InputStream}
     */
    public ChainedInputStream(InputStream inputStream) {
        attachStream(inputStream);
    }



    /**
     * Returns this stream itself, so the call can be chained.
     */
    public ChainedInputStream attachStream(InputStream inputStream) {

        return this;
    }


}

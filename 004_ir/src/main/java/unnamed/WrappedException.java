/*
 * Runtime exception that keeps only the wrapped exception's message, not the exception itself as
 * its cause.
 */
package unnamed;

/**
 * An exception subclass tunnel
 */
public final class WrappedException extends RuntimeException {
    public WrappedException() {
        super();
    }

    public WrappedException(Exception toWrap) {
        super(toWrap.getMessage());
    }
}

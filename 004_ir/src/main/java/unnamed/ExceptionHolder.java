package unnamed;

/** used to retreive the exception object when an error occurs
*/
public final class ExceptionHolder {
    private Exception e;

    public ExceptionHolder() {
    }

    /**
     * the sender is not stored; only the exception is kept.
     */
    public ExceptionHolder(Object _sender, Exception _e) {
        e = _e;
    }

    public final Exception getCause() {
        return e;
    }
}

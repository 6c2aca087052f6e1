package ir.belvovik.toolkit;

/**
 * An action that could not run.
 */
public class CommandException extends RuntimeException {
    public CommandException(String message) {
        super(message);
    }

    public CommandException(Throwable cause) {
        super(cause.toString());
    }
}

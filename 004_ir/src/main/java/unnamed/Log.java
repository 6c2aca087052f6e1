package unnamed;

/**
 * Helper methods for logging
 */
public class Log {
    /**
     * logs a message and a stack trace
     * 
     * @param message message to be printed
     * @param t the exception to be printed
     */
    static public void logError(String message, Throwable t){
        // Either argument may be null, and a null one is skipped.
        if(message != null) System.out.println("message: " + message);
	if(t != null) t.printStackTrace();
    }
}

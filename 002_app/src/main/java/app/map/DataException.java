/*
 * An IOException subclass that carries an optional message and nothing more.
 */
package app.map;

import java.io.IOException;

public class DataException extends IOException {
    public DataException() {
        super();
    }
    
    public DataException(String msg) {
        super(msg);
    }
}

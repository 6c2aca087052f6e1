/*
 * Receives a text message together with the object that sent it.
 */
package unnamed;

public interface MessageListener
extends Listener {
    public void onMessage(Object source, String message);
}

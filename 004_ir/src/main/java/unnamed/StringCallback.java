/*
 * Listener that receives a string from a source object.
 */
package unnamed;

public interface StringCallback extends ListenerBase {
    public void onString(Object source, String content);
}

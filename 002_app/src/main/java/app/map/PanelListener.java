/*
 * Callbacks for a command's start, stop and failure, plus item delivery and per-item filtering.
 */
package app.map;

public interface PanelListener {
    void onStart(String command);
    
    void onStop(String command);
    
    void onFail(String command);
    
    void onItem(Item item);
    
    boolean accepts(Item item);
}

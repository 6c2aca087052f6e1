package unnamed;

/** base interface for listeners.
 */

public interface ListenerBase{

}

package unnamed;

/** listener that informs the user about x-y coordinates.
*/

public interface PointListener extends ListenerBase{
    /**
     * _x and _y are the point being reported; _sender is the source.
     */
    void onEvent(Object _sender, int _x, int _y);
}

package unnamed;

/** listener notified when an operation fails, e.g. a media player that cannot play */
public interface ErrorListener extends ListenerBase {
    public void onError(ExceptionHolder error);
}

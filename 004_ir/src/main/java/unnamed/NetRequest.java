package unnamed;

/**
 * An HTTP request waiting in the queue of the {@link HttpQueue}; its listener gets the reply.
 */
public final class NetRequest {
    String url;
    String body;
    boolean post;
    int retries;
    ResultListener listener;

    public NetRequest(String url, String body, boolean post, int retries, ResultListener listener) {
        this.url = url;
        this.body = body;
        this.post = post;
        this.retries = retries;
        this.listener = listener;
    }
}

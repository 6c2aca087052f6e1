package unnamed;

/**
 * An HTTP request waiting in the queue of the {@link Manager}; its listener gets the reply.
 */
public final class Response {
    String url;
    String body;
    boolean post;
    int retries;
    ResultListener listener;

    public Response(String url, String body, boolean post, int retries, ResultListener listener) {
        this.url = url;
        this.body = body;
        this.post = post;
        this.retries = retries;
        this.listener = listener;
    }
}

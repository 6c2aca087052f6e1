package unnamed;

/**
 * Owns the HTTP queue: hands each request to the worker thread.
 */
public final class HttpQueue {
    private HttpWorker worker;

    /**
     * Queues the request, creating and starting the worker on first use.
     * @param request NetRequest
     */
    public final void send(final NetRequest request) {
        if (this.worker == null) {
            this.worker = new HttpWorker(this);
            this.worker.enqueue(request);
            this.worker.start();
        } else {
            this.worker.enqueue(request);
            this.worker.wake();
        }
    }
}

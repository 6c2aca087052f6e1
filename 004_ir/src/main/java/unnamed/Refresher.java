package unnamed;

/** the timer task of the root panel: ticks the widgets of the canvas. */
final class Refresher implements Runnable {
    private final Host host;

    Refresher(FrameCanvas root, Host host) {
        this.host = host;
    }

    public final void run() {
        host.onIdle();
    }
}

package unnamed;

public abstract class AbstractWidget extends Control {
	private Host host;

	public AbstractWidget(Host host) {
        if (host == null) {
            throw new IllegalArgumentException("null");
        }
		this.host = host;
		setFocusable(false);
	}

	public final void handleEvent(Display2 d) {
		super.handleEvent(d);
		setPadding(Padding.EMPTY);
	}

	public final Host getHost() {
		return host;
	}

	public final Size preferredSize() {
        return new Size(host.getWidth(), heightFor(host.getWidth()));
	}
}

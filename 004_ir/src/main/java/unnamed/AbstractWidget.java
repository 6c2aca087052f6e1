/*
 * Base for widgets bound to a required host: they start unfocusable, replace the themed background
 * with Padding.EMPTY, and prefer the host's width with a height computed for it.
 */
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

	public final void applyStyle(Theme d) {
		super.applyStyle(d);
		setBackground(Padding.EMPTY);
	}

	public final Host getHost() {
		return host;
	}

	public final Size getPreferredSize() {
        return new Size(host.getWidth(), getPreferredHeight(host.getWidth()));
	}
}

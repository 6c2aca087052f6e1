/*
 * Root container for a host: focusable and always opaque, it attaches a FontTextPainter and starts
 * a BackgroundRunner around a Refresher for itself and the host when built. Dirty regions build up
 * into one rectangle, and input is swallowed while host toggles are active.
 */
package unnamed;

final class FrameCanvas extends Container {
	private Rectangle dirtyRect;
	private final Host host;

	public FrameCanvas(Host host) {
		this.host = host;
		setFocusable(true);
		this.setTextPainter(new FontTextPainter());
        BackgroundRunner timer = new BackgroundRunner(new Refresher(this, host), 100);
		timer.start();
	}

	public final boolean isOpaque() {
		return true;
	}

	public final void markDirty(int x, int y, int width, int height) {
		try {
			// Empty or negative-sized regions are ignored; the first real one becomes dirtyRect
			// and later ones are merged into it with union.
			if (width <= 0 || height <= 0) {
				return;
			}

			if (dirtyRect != null) {
				dirtyRect.union(new Rectangle(x, y, width, height));
				return;
			}

			dirtyRect = new Rectangle(x, y, width, height);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public final void handleKeyInput(int type, int key, int game, boolean repeat) {
		// Any enabled toggle blocks key input; the pointer handler below checks visibility
		// instead.
		if (Host.togglesOf(host).size() > 0) {
			for(int i = 0; i < Host.togglesOf(host).size(); ++i) {
                Toggleable toggleable = (Toggleable) Host.togglesOf(host).elementAt(i);
				if (toggleable.isEnabled()) {
					return;
				}
			}
		}

		super.handleKeyInput(type, key, game, repeat);
	}

	public final void handlePointer(int action, int x, int y, long time, KeyCell cell) {
		if (Host.togglesOf(host).size() > 0) {
			for(int i = 0; i < Host.togglesOf(host).size(); ++i) {
                Toggleable toggleable = (Toggleable) Host.togglesOf(host).elementAt(i);
				if (toggleable.isVisible()) {
					return;
				}
			}
		}

		super.handlePointer(action, x, y, time, cell);
	}
}

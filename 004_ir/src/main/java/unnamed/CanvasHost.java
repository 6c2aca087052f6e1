package unnamed;

import javax.microedition.lcdui.Canvas;

/**
 * Wraps a full-screen HostCanvas. Size and pointer support are read from that canvas anew on every
 * call.
 */
public class CanvasHost {
    private Canvas canvas;

    /**
     * Creates a new host canvas in fullscreen mode
     *
     * @see #getSize
     * @see #isAllowed
     */
    public CanvasHost() {
        this.canvas = new HostCanvas(this);

        // set full screen mode
        this.canvas.setFullScreenMode(true);
    }

    /**
     * Translates a key code. the default implementation returns the same keycode
     * @param c keycode
     * @return a key that is more useful
     */
    public int translateKey(int c) {
        // Returns the key code unchanged; subclasses remap device key codes here.
        return c;
    }

    /**
     * Returns the size of this host in pixels
     *
     * @return the size of this host
     * @see #isAllowed
     * @see #supportsPointer
     */
    public final Size getSize() {
        return new Size(this.canvas.getWidth(), this.canvas.getHeight());
    }

    /**
     * Asks if a permission is allowed for this host. override this method if your
     * program requires permissions
     *
     * @return <code>true</code> if allowed
     * @param permission name of the requested permission
     */
    public boolean isAllowed(String permission) {
        // Grants every permission unless a subclass overrides this.
        return true;
    }

    /**
     * Indicates if the canvas supports pointer events
     *
     * @return <code>true</code> if the canvas supports pointer events
     */
    public final boolean supportsPointer() {
        return this.canvas.hasPointerEvents();
    }
}

/*
 * Wraps a full-screen MIDP canvas to report the display size and whether pointer events are
 * supported. adjust returns its input and accept admits every widget name unless a subclass
 * overrides them.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;

public class ScreenHost {
    private Canvas canvas = new HostCanvas(this);

    public ScreenHost() {
        this.canvas.setFullScreenMode(true);
    }

    public int adjust(int px) {
        return px;
    }

    public final Size getSize() {
        return new Size(this.canvas.getWidth(), this.canvas.getHeight());
    }

    public boolean accept(String widgetName) {
        return true;
    }

    public final boolean hasPointerEvents() {
        return this.canvas.hasPointerEvents();
    }
}

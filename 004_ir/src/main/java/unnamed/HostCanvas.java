package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/** blank canvas a platform adapter asks for the screen size and pointer support. */
final class HostCanvas extends Canvas {
    HostCanvas(CanvasHost host) {
    }

    protected void paint(Graphics g) {
    }
}

/*
 * Wraps a full-screen Canvas that paints nothing and uses it to report screen size and touch
 * support; key codes pass through unchanged, every platform name matches, and isSupported reports
 * false.
 */
package app.map;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class CanvasScreen {
    private Canvas canvas = new Canvas() {
        protected void paint(Graphics g) {
        }
    };

    public CanvasScreen() {
        canvas.setFullScreenMode(true);
    }

    public int getKeyCode(int keyCode) {
        return keyCode;
    }

    public ScreenInfo getScreenInfo() {
        return new ScreenInfo(canvas.getWidth(), canvas.getHeight());
    }

    public boolean isPlatform(String platformName) {
        return true;
    }

    public boolean hasTouch() {
        return canvas.hasPointerEvents();
    }

    public boolean isSupported() {
        return false;
    }

}

/*
 * Base for paintable elements that hold a fill colour and required margins. By default, painting
 * draws nothing.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class Widget {
    private int fillColor;
    private Margins bounds;

    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
    }

    public int getFillColor() {
        return this.fillColor;
    }

    public void paint(Graphics g, int x, int y, int offsetX, int offsetY) {
    }

    public Margins getBounds() {
        return this.bounds;
    }

    public Area layout(Area area) {
        // Margins left 2, top 3, right 4 and bottom 5 in a 100x50 area give an area at (2, 3)
        // sized 94x42. The position is relative, so the area's own x and y are not used.
        return new Area(this.bounds.left, this.bounds.top, area.getWidth() - this.bounds.right - this.bounds.left, area.getHeight() - this.bounds.top - this.bounds.bottom);
    }

    public Widget(Margins bounds) {
        // Margins are required because layout reads them.
        if (bounds == null) {
            throw new IllegalArgumentException((String) null);
        }
        this.bounds = bounds;
    }
}

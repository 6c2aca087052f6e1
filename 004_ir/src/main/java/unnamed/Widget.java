/*
 * Base for drawable parts with a fill color and insets; paint draws nothing by default, and
 * computeBounds shrinks a rectangle by the insets.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class Widget {
    private int fillColor;

    private Insets layout;

    /**
     * Creates a widget with the given layout
     *
     * @param layout
     * @exception IllegalArgumentException if layout is null
     */
    public Widget(Insets layout) {
        if (layout == null) {
            throw new IllegalArgumentException();
        }

        this.layout = layout;
    }

    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
    }

    public int getFillColor() {
        return this.fillColor;
    }

    public void paint(Graphics g, int x, int y, int w, int h) {
    }


    public Insets getLayout() {
        return layout;
    }

    /**
     * The position comes from the left and top insets, not from the origin of bounds; bounds
     * 100x50 with insets left 5, right 5, top 2 and bottom 3 give (5, 2, 90, 45).
     */
    public Rectangle computeBounds(Rectangle bounds) {
        return new Rectangle(
                this.layout.left, this.layout.top,
                bounds.getWidth() - this.layout.right - this.layout.left,
                bounds.getHeight() - this.layout.top - this.layout.bottom);
    }
}

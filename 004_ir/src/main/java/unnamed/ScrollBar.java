/*
 * Draws a non-focusable scroll thumb proportional to its scroll state. The theme supplies an
 * optional SCROLL widget for the thumb and a thickness, which falls back to 3. Without a widget, a
 * rectangle is filled in the foreground colour. setScrollState stores the position, size and
 * range, and painting scales them to the content area.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ScrollBar extends Container {
    private int orientation;
    private int position;
    private int thumbSize;
    /**
     * Starts at 1 so painting before the first setScrollState never divides by zero; any later
     * range must also be nonzero.
     */
    private int range = 1;
    private Widget thumbImage;
    private int thickness;

    public ScrollBar(final int pos) {
        setFocusable(false);
        this.setOrientation(pos);
        this.updateStyle();
    }

    public final void applyStyle(final Theme theme) {
        this.thumbImage = theme.getWidget("SCROLL");
        final Integer themeThickness = theme.getInteger("SCROLL-THICKNESS");
        // A missing SCROLL-THICKNESS entry gives a 3-pixel bar.
        this.thickness = (themeThickness == null ? 3 : themeThickness.intValue());
    }

    public final Size getPreferredSize() {
        return new Size(this.thickness, this.thickness);
    }

    protected final void paintContent(final Graphics graphic) {
        final int scWidth, scHeight;
        scWidth = this.getContentWidth();
        scHeight = this.getContentHeight();
        graphic.setColor(this.getForegroundColor());
        // Orientation 1 lays the thumb along the height, and any other value lays it along the
        // width. With content height 100, range 200, thumbSize 50 and position 40, the thumb is 25
        // tall at top 20.
        if (this.orientation == 1) {
            final int height = this.thumbSize * scHeight / this.range;
            final int top = this.position * scHeight / this.range;
            if (this.thumbImage != null) {
                this.thumbImage.paint(graphic, 0, top, scWidth, height);
            } else {
                graphic.fillRect(0, top, scWidth, height);
            }
        } else {
            final int width = this.thumbSize * scWidth / this.range;
            final int left = this.position * scWidth / this.range;
            if (this.thumbImage != null) {
                this.thumbImage.paint(graphic, left, 0, width, scHeight);
            } else {
                graphic.fillRect(left, 0, width, scHeight);
            }
        }
    }

    public final void setOrientation(final int orient) {
        // A relayout runs only when the value actually changes.
        if (this.orientation != orient) {
            this.orientation = orient;
            this.relayout();
        }
    }

    public final int getOrientation() {
        return this.orientation;
    }

    public final void setScrollState(final int newPos, final int newThumbSize, final int newRange) {
        this.position = newPos;
        this.thumbSize = newThumbSize;
        this.range = newRange;
        this.repaint();
    }
}

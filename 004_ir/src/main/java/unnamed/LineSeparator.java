package unnamed;

import javax.microedition.lcdui.Graphics;

/** vertical or horizontal line that separates cells of a table
 * or a custom form. the color, width, and style of the separator can
 * be set from its style.
 */
public final class LineSeparator extends Container {

   /** separator orientation; 1 is vertical, otherwise horizontal. */
   private int style;

   private int strokeStyle;

    /**
     * orientation 1 is vertical. strokeStyle goes to Graphics.setStrokeStyle; the public
     * constructor passes 0, Graphics.SOLID.
     */
    private LineSeparator(int _orientation, int _strokeStyle) {
        super();
        setFocusable(false);
        style = _orientation;
        strokeStyle = _strokeStyle;
        updateStyle();
    }

    public final void applyStyle(Theme _style) {
        // apply the LINE attribute if present
        Integer _line = _style.getInteger("LINE");
        // without a LINE attribute the foreground color is left as it was.
        if (_line != null) {
            setForegroundColor(_line.intValue());
        }
    }

    public LineSeparator(int _orientation) {
        this(_orientation, 0);
    }

    /** Sets the orientation of the separator. */
    public final void setStyle(int _style) {
        if (style != _style) {
            style = _style;
            repaint();
        }
    }

    /** gets the orientation of the separator. */
    public final int getStyle() {
        return style;
    }

    protected final void paint(Graphics _g) {
        // the caller's color is restored at the end; the stroke style is not.
        int _originalColor = _g.getColor();
        Rectangle _bounds = getBounds();

        _g.setColor(getForegroundColor());
        _g.setStrokeStyle(strokeStyle);
        // worked example: a width of 10 puts the vertical line at x 5. Neither line adds the
        // bounds' x to the midpoint.
        if (style == 1) {
            // if vertical, draw a vertical line at the center
            _g.drawLine(_bounds.getWidth() / 2, _bounds.getY(), _bounds.getWidth() / 2,
                    _bounds.getY() + _bounds.getHeight());
        } else {
            // draw a horizintal line
            _g.drawLine(_bounds.getX(), getHeight() / 2, _bounds.getX() + _bounds.getWidth(),
                    getHeight() / 2);
        }
        _g.setColor(_originalColor);
    }

    /**
     * 3 pixels whatever width is offered.
     */
    public final int getPreferredHeight(int _for) {
        return 3;
   }

   public final Size getPreferredSize(){
       return new Size(3, 3);
   }
}

/*
 * Base for non-focusable controls that draw onto a required DrawSurface. Their width is the
 * surface width, and their height is computed for that width.
 */
package unnamed;

public abstract class ScreenWidget
extends Control {
    private DrawSurface canvas;

    public ScreenWidget(DrawSurface canvas) {
        // A surface is mandatory because getSize reads its width.
        if (canvas == null) {
            throw new IllegalArgumentException("null");
        }
        this.canvas = canvas;
        this.setFocusable(false);
    }

    public final void setStyle(Style style) {
        super.setStyle(style);
        // Spacing is reset after each style is applied, so a style cannot add spacing to these
        // widgets.
        this.setSpacing(EmptySpacing.EMPTY);
    }

    public final DrawSurface getCanvas() {
        return this.canvas;
    }

    public final Size getSize() {
        return new Size(this.canvas.getWidth(), this.computeHeight(this.canvas.getWidth()));
    }
}

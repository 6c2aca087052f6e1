/*
 * Abstract base for text renderers. Subclasses supply measuring and the full drawText. The short
 * drawText overloads fill in defaults: no colours, width -1, no justification and TOP|LEFT
 * anchoring unless an anchor is given. Wrapping is delegated to PageNavigator.wrapText, which
 * receives this painter.
 */
package unnamed;

import ir.belvovik.toolkit.parser.media.PageNavigator;

import javax.microedition.lcdui.Graphics;

public abstract class TextPainter {
    public abstract void drawText(final Graphics graphics, final String text, final IntHolder[] colors, final int width, final int left, final int top, final boolean justify, final int anchor, final boolean isBidiEnabled);

    /**
     * The value named bottom is passed on as the top coordinate under a TOP|LEFT anchor.
     */
    public final void drawText(final Graphics graphics, final String text, final int left, final int bottom, final boolean isBidiEnabled) {
        this.drawText(graphics, text, null, -1, left, bottom, false, Graphics.TOP | Graphics.LEFT, isBidiEnabled);
    }

    public final void drawText(final Graphics graphics, final String text, final int left, final int bottom, final boolean isBidiEnabled, final int anchorPoint) {
        this.drawText(graphics, text, null, -1, left, bottom, false, anchorPoint, isBidiEnabled);
    }

    /**
     * fineTune defaults to true.
     */
    public final String[] wrapText(final String text, final int maxWidth, final boolean respectNewline, final int[] idx, final boolean isBidiEnabled) {
        return this.wrapText(text, maxWidth, respectNewline, idx, isBidiEnabled, true);
    }

    /**
     * Override this method to use other text splitting algorithm
     */
    public String[] wrapText(final String text, final int maxWidth, final boolean respectNewline, final int[] idx, final boolean isBidiEnabled, final boolean fineTune) {
        // The default passes neither respectNewline nor isBidiEnabled on; an override must handle
        // them itself if needed.
        return PageNavigator.wrapText(text, this, maxWidth, idx, fineTune);
    }

    public abstract int getLineWidth(String string, int lastIdx, boolean isBidiEnabled);

    public abstract int getStringWidth(final String string);

    public abstract int getHeight();
}

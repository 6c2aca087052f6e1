/*
 * Measures and draws single lines of text with one Font, which defaults to the device default
 * font. Anchor handling is done here by shifting the start point, and the string is then drawn
 * with anchor 0.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Text painter that draws with the default font.
 */
public final class FontTextPainter extends TextPainter {
    private Font font = Font.getDefaultFont();

    public FontTextPainter() {
    }

    public FontTextPainter(final Font font) {
        this.font = font;
    }

    public final int getHeight() {
        return this.font.getHeight();
    }

    public final int getStringWidth(final String str) {
        return this.font.stringWidth(str);
    }

    /**
     * Measures only the first lineLength characters of the line; the rtl flag plays no part in the
     * width.
     */
    public final int getLineWidth(final String line, final int lineLength, final boolean rtl) {
        return this.getStringWidth(line.substring(0, lineLength));
    }

    public final void drawText(final Graphics graphic, final String line, final IntHolder[] colors, final int width, final int startX, final int top, final boolean justify, final int anchor, final boolean rtl) {
        int x = startX;
        int y = top;
        int strWidth = 0;
        final int height = this.font.getHeight();
        // The string width is needed only when the point must move. Tracing a 40-pixel line with
        // rtl set: a LEFT anchor draws from startX-40, and an HCENTER anchor draws from startX-20.
        if (rtl || (anchor & (Graphics.RIGHT | Graphics.HCENTER | Graphics.VCENTER | Graphics.BOTTOM)) > 0) {
            strWidth = this.getStringWidth(line);
            if ((anchor & Graphics.RIGHT) > 0) {
                x += rtl ? strWidth : -strWidth;
            } else if ((anchor & Graphics.HCENTER) > 0) {
                x += rtl ? strWidth / 2 : -strWidth / 2;
            }
            if ((anchor & Graphics.BOTTOM) > 0) {
                y -= height;
            } else if ((anchor & Graphics.VCENTER) > 0) {
                y -= height / 2;
            }
        }
        graphic.setFont(this.font);
        // Offsets are already applied, so anchor 0 (top-left) is used; rtl shifts left by the full
        // width.
        graphic.drawString(line, x + (rtl ? -strWidth : 0), y, 0);
    }
}

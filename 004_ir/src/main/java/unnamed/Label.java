package unnamed;

import javax.microedition.lcdui.Graphics;

/** one line of text; align is a Graphics anchor (HCENTER, RIGHT, else left). */
public class Label extends Container {
    private String text;
    private final int align;

    public Label(String text) {
        this(text, 0);
    }

    public Label(String text, int align) {
        this.text = text == null ? "" : text;
        this.align = align;
    }

    public final String getText() {
        return text;
    }

    public final void setText(String t) {
        text = t == null ? "" : t;
        repaint();
    }

    public Size getPreferredSize() {
        Insets i = getInsets();
        return new Size(getFont().getStringWidth(text) + i.left + i.right, getPreferredHeight(0));
    }

    protected void paintContent(Graphics g) {
        Rectangle b = getBounds();
        TextPainter f = getFont();
        int tw = f.getStringWidth(text);
        int x = b.getX();
        if ((align & (Graphics.HCENTER | Graphics.VCENTER)) != 0) {
            x += (b.getWidth() - tw) / 2;
        } else if ((align & Graphics.RIGHT) != 0 || isRightToLeft()) {
            x += b.getWidth() - tw;
        }
        g.setColor(getForegroundColor());
        f.drawText(g, text, x, b.getY() + (b.getHeight() - f.getHeight()) / 2, false);
    }
}

package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/** lines of text; layout(width) fills them and returns their height; scrolls by lines. */
public class TextComponent extends Container {
    private String[] lines;
    private int top;

    public TextComponent(String[] lines, boolean focusable) {
        this.lines = lines == null ? new String[0] : lines;
        setFocusable(focusable);
    }

    public final void setLines(String[] l) {
        lines = l == null ? new String[0] : l;
        top = Math.max(0, Math.min(top, lines.length - 1));
        repaint();
    }

    public final String[] getLines() {
        return lines;
    }

    /** sizing hook: fills the lines for the width and returns their height. */
    public int layout(int width) {
        return lines.length * getFont().getHeight();
    }

    public int getPreferredHeight(int w) {
        Insets i = getInsets();
        return layout(w - i.left - i.right) + i.top + i.bottom;
    }

    public void handleEvent(int type, Object param) {
        if (type == 8 && getWidth() > 0) {
            layout(getContentWidth());
        }
    }

    private int visibleLines() {
        return Math.max(1, getContentHeight() / getFont().getHeight());
    }

    public boolean handlesKey(int key, int game) {
        return game == Canvas.UP && top > 0 || game == Canvas.DOWN && top + visibleLines() < lines.length;
    }

    public void handleKeyInput(int type, int key, int game, boolean repeat) {
        if (type != 2 && handlesKey(key, game)) {
            top += game == Canvas.UP ? -1 : 1;
            repaint();
        }
    }

    protected void paintContent(Graphics g) {
        Rectangle b = getBounds();
        TextPainter f = getFont();
        int h = f.getHeight();
        boolean rtl = isRightToLeft();
        g.setColor(getForegroundColor());
        for (int i = top; i < lines.length && (i - top) * h < b.getHeight(); i++) {
            String s = lines[i];
            if (s.endsWith("\n")) {
                s = s.substring(0, s.length() - 1);
            }
            int x = rtl ? b.getX() + b.getWidth() - f.getStringWidth(s) : b.getX();
            f.drawText(g, s, x, b.getY() + (i - top) * h, false);
        }
    }

    /** the first line shown. */
    public final int getTop() {
        return top;
    }

    /** shows the lines from the given one on. */
    public final void setTop(int line) {
        top = Math.max(0, Math.min(line, lines.length - 1));
        repaint();
    }
}

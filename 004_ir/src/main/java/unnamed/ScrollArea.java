package unnamed;

import javax.microedition.lcdui.Graphics;

/** a one-line text that scrolls (marquee) while it is shown and wider than its box. */
public final class ScrollArea extends Container {
    private String text;
    private int offset;
    private int limit;
    private boolean scrolling;

    public ScrollArea(String text) {
        this.text = text == null ? "" : text;
    }

    public final void handleEvent(int type, Object param) {
        if (type == 8 && !scrolling && canScroll()) {
            scrolling = true;
            setLimit(getLength());
            new Thread(new ScrollTask(this, 2, 100)).start();
        }
    }

    final boolean isScrolling() {
        if (!isShown()) {
            scrolling = false;
        }
        return scrolling;
    }

    final boolean canScroll() {
        return getLength() > getContentWidth();
    }

    final int getOffset() {
        return offset;
    }

    /** moves the text by step pixels. */
    final void setOffset(int step) {
        offset -= step < 0 ? -step : step;
    }

    final int getLimit() {
        return limit;
    }

    /** starts over: the text enters again at the edge and runs limit pixels. */
    final void setLimit(int limit) {
        this.limit = limit;
        offset = getContentWidth();
    }

    final boolean isReverse() {
        return isRightToLeft();
    }

    final ScrollArea getCurrent() {
        return this;
    }

    /** width of the text in pixels. */
    final int getLength() {
        return getFont().getStringWidth(text);
    }

    final void update() {
        repaint();
    }

    protected final void paintContent(Graphics g) {
        Rectangle b = getBounds();
        TextPainter f = getFont();
        int x = !canScroll() ? 0 : isReverse() ? b.getWidth() - getLength() - offset : offset;
        g.setColor(getForegroundColor());
        f.drawText(g, text, b.getX() + x, b.getY() + (b.getHeight() - f.getHeight()) / 2, false);
    }
}

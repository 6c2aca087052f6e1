package ir.belvovik.toolkit;

import javax.microedition.lcdui.Canvas;

import unnamed.Container;

/**
 * The content of a form page: its items one below the other, scrolled so that
 * the focused item stays in view.
 */
final class PageList extends Container {
    private int scroll = 0;
    private int total = 0;

    public void handleEvent(int type, Object param) {
        if (type == 8) {
            int y = -scroll;
            for (int i = 0; i < getChildCount(); i++) {
                Container c = getChild(i);
                if (c.isVisible()) {
                    int h = c.getPreferredHeight(getWidth());
                    c.setBounds(0, y, getWidth(), h);
                    y += h;
                }
            }
            total = y + scroll;
        }
    }

    /** the height of all the items, not only the part in view. */
    public int getPreferredHeight(int w) {
        return total;
    }

    public boolean handlesKey(int key, int game) {
        return super.handlesKey(key, game)
                || (game == Canvas.DOWN && scroll + getHeight() < total)
                || (game == Canvas.UP && scroll > 0);
    }

    public void handleKeyInput(int type, int key, int game, boolean repeat) {
        Container before = getFocused();
        super.handleKeyInput(type, key, game, repeat);
        Container f = getFocused();
        int step = getFont().getHeight() * 2;
        if (type != 2 && (game == Canvas.UP || game == Canvas.DOWN)) {
            if (f != null && f != before) {
                // bring the newly focused item into view
                if (f.getY() < 0) {
                    scroll += f.getY();
                } else if (f.getY() + f.getHeight() > getHeight()) {
                    scroll += Math.min(f.getY(), f.getY() + f.getHeight() - getHeight());
                }
            } else {
                scroll += game == Canvas.DOWN ? step : -step;
            }
            scroll = Math.max(0, Math.min(scroll, total - getHeight()));
            relayout();
        }
    }
}

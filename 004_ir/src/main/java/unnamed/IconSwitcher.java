/*
 * Shows one icon centred in a non-focusable container. The icon is either fixed through setIcon or
 * cycled through an array. For cycling, a BackgroundRunner runs an IconAdvancer bound to this
 * switcher, and selectNextIconOf exposes the private advance step to the package. index and
 * current are shared by the advance step, painting and sizing, and each setter resets both.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class IconSwitcher extends Container {
    private Icon current;
    private BackgroundRunner timer;
    private Icon[] icons;
    /**
     * -1 means no slot is chosen yet, so the next search starts at slot 0.
     */
    private int index = -1;

    public IconSwitcher() {
        this(null);
    }

    public IconSwitcher(final Icon icon) {
        this.setFocusable(false);
        this.setIcon(icon);
    }

    public IconSwitcher(final Icon[] setIcons, final int setInterval) {
        this.setFocusable(false);
        this.setIcons(setIcons, setInterval);
    }

    /**
     * Drops any icon array and stops and discards the timer, so cycling ends. Unlike setIcons, it
     * neither repaints nor fires an event.
     */
    public final void setIcon(final Icon value) {
        this.current = value;
        this.icons = null;
        this.index = -1;
        if (this.timer != null) {
            this.timer.stop();
            this.timer = null;
        }
    }

    /**
     * A null array throws. The timer runs only for more than one icon with a positive interval,
     * and the interval is raised to at least 100 (30 becomes 100). An existing timer is reused.
     * The first non-null icon is then selected.
     */
    public final void setIcons(final Icon[] value, final int interval) {
        if (value == null) {
            throw new IllegalArgumentException("null");
        }
        this.icons = value;
        this.current = null;
        this.index = -1;
        if (this.icons != null && this.icons.length > 1 && interval > 0) {
            if (this.timer == null) {
                this.timer = new BackgroundRunner(new IconAdvancer(this), 0, Math.max(interval, 100), true);
            }
            this.timer.start();
        } else if (this.timer != null) {
            this.timer.stop();
            this.timer = null;
        }
        this.selectNextIcon();
        this.fireEvent("Icons");
        this.repaint();
    }

    /**
     * Searches forward from index+1 for a non-null slot, then wraps to the slots before index. For
     * {a, null, c} with index 2, the first loop finds nothing and the second picks a at 0. If
     * there is no other non-null slot, current and index stay unchanged.
     */
    private void selectNextIcon() {
        if (this.icons != null) {
            for (int i = this.index + 1; i < this.icons.length; i++) {
                if (this.icons[i] != null) {
                    this.current = this.icons[i];
                    this.index = i;
                    this.repaint();
                    return;
                }
            }
            for (int i = 0; i < this.index; i++) {
                if (this.icons[i] != null) {
                    this.current = this.icons[i];
                    this.index = i;
                    this.repaint();
                    return;
                }
            }
        }
    }

    public final void paintContent(final Graphics graphics) {
        if (this.current != null) {
            final Rectangle rect = this.getContentBounds();
            // Centres by halving the free space with a shift: content width 50 and icon width 20
            // give an offset of 15.
            this.current.draw(graphics, rect.getX() + ((this.getContentWidth() - this.current.getWidth()) >> 1), rect.getY() + ((this.getContentHeight() - this.current.getHeight()) >> 1));
        }
    }

    /**
     * Takes the largest width and height over all non-null icons, so the size holds steady while
     * cycling, then adds the insets.
     */
    public final Size getPreferredSize() {
        int height = 0, width = 0;
        if (this.icons != null) {
            for (int i = 0; i < this.icons.length; i++) {
                if (this.icons[i] != null) {
                    final Size sz = this.icons[i].getSize();
                    height = Math.max(height, sz.getHeight());
                    width = Math.max(width, sz.getWidth());
                }
            }
        } else if (this.current != null) {
            final Size sz = this.current.getSize();
            height = Math.max(0, sz.getHeight());
            width = Math.max(0, sz.getWidth());
        }
        height += this.getInsets().top + this.getInsets().bottom;
        width += this.getInsets().left + this.getInsets().right;
        return new Size(width, height);
    }

    public final int getPreferredWidth(final int atHeight) {
        return this.getPreferredSize().getWidth();
    }

    public final void handleDrag(final int action, final int x, final int y, final int count) {
        // Only drag action code 6 on a focused switcher activates it.
        if (this.isFocused() && action == 6) {
            this.activate();
        }
    }

    public final void handleKeyInput(final int type, final int key, final int game, final boolean repeat) {
        // Only key event type 1 carrying the FIRE game action activates a focused switcher.
        if (this.isFocused() && type == 1) {
            switch (game) {
                case Canvas.FIRE:
                    this.activate();
                    break;
            }
        }
    }

    /**
     * Lets package classes trigger the private advance step.
     */
    static void selectNextIconOf(final IconSwitcher iconSwitcher) {
        iconSwitcher.selectNextIcon();
    }
}

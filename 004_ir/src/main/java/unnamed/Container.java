package unnamed;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The base widget: a box on the canvas that may hold children.
 * <p>Coordinates of children are relative to the top left corner of their
 * parent. Hooks: handleEvent(int,Object) with 8 resized, 9 shown,
 * 11 focus in, 12 focus out; applyStyle(Theme); paint(Graphics) and
 * paintContent(Graphics); handleKeyInput(type,key,game,repeat) with type
 * 1 pressed, 2 released, 3 repeated; handlePointer(action,x,y,time,cell)
 * and handleDrag(action,x,y,count) with action 4 pressed, 6 released,
 * 7 dragged.</p>
 */
public class Container {
    private static final Insets NO_INSETS = new Insets(0, 0, 0, 0);
    private static TextPainter defaultFont;

    private int x, y, width, height;
    private Container parent;
    private final Vector children = new Vector();
    private Container focused;
    private boolean visible = true;
    private boolean focusable;
    private boolean selectable = true;
    private boolean interactive = true;
    private Widget background;
    private TextPainter font;
    private int foreground = 0;
    private int spacing;
    private Object action;
    private ActionListener actionListener;
    private Vector listeners;
    private boolean dirty = true;

    /* ---- tree ---- */

    public void add(Container child) {
        if (child.parent != null) {
            child.parent.remove(child);
        }
        children.addElement(child);
        child.parent = this;
        child.updateStyle();
        repaint();
    }

    public void remove(Container child) {
        if (children.removeElement(child)) {
            child.parent = null;
            if (focused == child) {
                focused = null;
            }
            repaint();
        }
    }

    public void removeAll() {
        while (children.size() > 0) {
            remove((Container) children.lastElement());
        }
    }

    public final Container getParent() {
        return parent;
    }

    public final int getChildCount() {
        return children.size();
    }

    public final Container getChild(int i) {
        return (Container) children.elementAt(i);
    }

    public final Enumeration elements() {
        return children.elements();
    }

    /* ---- bounds ---- */

    public final int getX() {
        return x;
    }

    public final int getY() {
        return y;
    }

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }

    public void setBounds(int x, int y, int w, int h) {
        boolean resized = w != width || h != height;
        this.x = x;
        this.y = y;
        this.width = w;
        this.height = h;
        if (resized) {
            handleEvent(8, null);
        }
        repaint();
    }

    public final void setBounds(Rectangle r) {
        setBounds(r.getX(), r.getY(), r.getWidth(), r.getHeight());
    }

    public final void setPosition(int x, int y) {
        setBounds(x, y, width, height);
    }

    public final void setSize(int w, int h) {
        setBounds(x, y, w, h);
    }

    /** the inner box (inside the insets) in own coordinates. */
    public final Rectangle getBounds() {
        Insets i = getInsets();
        return new Rectangle(i.left, i.top, width - i.left - i.right, height - i.top - i.bottom);
    }

    public final Rectangle getContentBounds() {
        return getBounds();
    }

    public final int getContentWidth() {
        return getBounds().getWidth();
    }

    public final int getContentHeight() {
        return getBounds().getHeight();
    }

    public final Insets getInsets() {
        return background == null ? NO_INSETS : background.getLayout();
    }

    public Size getPreferredSize() {
        int w = width > 0 ? width : (parent != null ? parent.getWidth() : 0);
        return new Size(w, getPreferredHeight(w));
    }

    public int getPreferredHeight(int w) {
        return getFont().getHeight() + getInsets().top + getInsets().bottom;
    }

    /** lays out the children again (event 8) before the next paint. */
    public final void relayout() {
        dirty = true;
        repaint();
    }

    /** the size of this widget changed: lays out it and its parent again. */
    public final void invalidate() {
        if (parent != null) {
            parent.dirty = true;
        }
        relayout();
    }

    public final void setSpacing(int spacing) {
        this.spacing = spacing;
    }

    /* ---- visibility, focus ---- */

    public void setVisible(boolean v) {
        if (visible != v) {
            visible = v;
            if (!v && parent != null && parent.focused == this) {
                parent.focused = null;
            }
            repaint();
        }
    }

    public final boolean isVisible() {
        return visible;
    }

    /** visible, with every ancestor visible, on the canvas. */
    public final boolean isShown() {
        Container c = this;
        while (c.parent != null) {
            if (!c.visible) {
                return false;
            }
            c = c.parent;
        }
        return c.visible && Host.instance != null && Host.instance.holds(c);
    }

    public final void setFocusable(boolean f) {
        focusable = f;
    }

    public final boolean isFocusable() {
        return focusable && visible;
    }

    public final void setSelectable(boolean s) {
        selectable = s;
    }

    public final void setInteractive(boolean i) {
        interactive = i;
    }

    /** the focused child, or the first focusable one. */
    public final Container getFocused() {
        if (focused == null || !focused.visible || focused.parent != this) {
            focused = null;
            for (int i = 0; i < children.size() && focused == null; i++) {
                Container c = getChild(i);
                if (c.visible && (c.focusable && c.selectable || c.getChildCount() > 0)) {
                    focused = c;
                }
            }
        }
        return focused;
    }

    public final boolean isFocused() {
        Container c = this;
        while (c.parent != null) {
            if (c.parent.getFocused() != c) {
                return false;
            }
            c = c.parent;
        }
        return Host.instance != null && Host.instance.getFocusRoot() == c;
    }

    public final boolean isSelected() {
        return focusable && isFocused();
    }

    /** makes this the focused child of each of its ancestors. */
    public final void requestFocus() {
        Container c = this;
        while (c.parent != null) {
            Container old = c.parent.focused;
            c.parent.focused = c;
            if (old != c) {
                if (old != null) {
                    old.handleEvent(12, null);
                }
                c.handleEvent(11, null);
                if (c != this) {
                    c.fireEvent("Focused");
                }
            }
            c = c.parent;
        }
        fireEvent("Focused");
        repaint();
    }

    public final void activate() {
        requestFocus();
    }

    /** whether this is on screen and on the focus path. */
    public final boolean isActive() {
        return isShown();
    }

    /** called when the page is shown; its focused parts get the focus event that a key-moved focus sends. */
    public void onShow() {
        handleEvent(9, null);
        for (Container c = getFocused(); c != null; c = c.getFocused()) {
            c.handleEvent(11, null);
        }
    }

    private boolean moveFocus(int dir) {
        int n = children.size();
        int i = focused == null ? (dir > 0 ? -1 : n) : children.indexOf(focused);
        for (i += dir; i >= 0 && i < n; i += dir) {
            Container c = getChild(i);
            if (takesFocus(c)) {
                c.requestFocus();
                return true;
            }
        }
        return false;
    }

    private static boolean takesFocus(Container c) {
        return c.visible && (c.focusable && c.selectable || c.getFocused() != null);
    }

    /* ---- style ---- */

    public final Theme getTheme() {
        return Theme.getInstance();
    }

    /** theme hook. */
    public void applyStyle(Theme theme) {
    }

    public final void updateStyle() {
        applyStyle(getTheme());
        relayout();
    }

    public final void setBackground(Widget w) {
        background = w;
        repaint();
    }

    public final void setTextPainter(TextPainter p) {
        font = p;
    }

    public final TextPainter getFont() {
        if (font != null) {
            return font;
        }
        if (parent != null) {
            return parent.getFont();
        }
        if (Host.instance != null && Host.instance.getRoot() != null && Host.instance.getRoot() != this) {
            return Host.instance.getRoot().getFont();
        }
        if (defaultFont == null) {
            defaultFont = new FontTextPainter();
        }
        return defaultFont;
    }

    public final int getForegroundColor() {
        return foreground;
    }

    public final void setForegroundColor(int c) {
        foreground = c;
        repaint();
    }

    public boolean isRightToLeft() {
        if (parent != null) {
            return parent.isRightToLeft();
        }
        return Host.instance != null && Host.instance.isMirrored();
    }

    /* ---- action and listeners ---- */

    public final void setAction(Object action) {
        this.action = action;
    }

    public final Object getAction() {
        return action;
    }

    public final void setActionListener(ActionListener l) {
        actionListener = l;
    }

    public final void fireEvent(ActionEvent e) {
        if (actionListener != null) {
            actionListener.onItemAction(e);
        }
    }

    /** adds a property listener (a StringCallback). */
    public final void addListener(ListenerBase l) {
        if (listeners == null) {
            listeners = new Vector();
        }
        listeners.addElement(l);
    }

    /** tells the property listeners that the property changed. */
    public final void fireEvent(String property) {
        if (listeners != null) {
            for (int i = 0; i < listeners.size(); i++) {
                Object l = listeners.elementAt(i);
                if (l instanceof StringCallback) {
                    ((StringCallback) l).onString(this, property);
                }
            }
        }
    }

    /* ---- events ---- */

    /** event hook: 8 resized, 9 shown, 11 focus in, 12 focus out. */
    public void handleEvent(int type, Object param) {
    }

    /** periodic tick (animation, timers). */
    public void onIdle() {
        for (int i = 0; i < children.size(); i++) {
            getChild(i).onIdle();
        }
    }

    public boolean handlesKey(int key, int game) {
        Container f = getFocused();
        if (f != null && f.handlesKey(key, game)) {
            return true;
        }
        int takers = 0; // Up and Down move the focus here only between two or more children that take it
        for (int i = 0; i < children.size(); i++) {
            if (takesFocus(getChild(i))) {
                takers++;
            }
        }
        return (game == Canvas.UP || game == Canvas.DOWN) && takers > 1;
    }

    /** key hook: type 1 pressed, 2 released, 3 repeated. */
    public void handleKeyInput(int type, int key, int game, boolean repeat) {
        Container f = getFocused();
        if (f != null && f.handlesKey(key, game)) {
            f.handleKeyInput(type, key, game, repeat);
        } else if (type != 2 && (game == Canvas.UP || game == Canvas.DOWN)) {
            moveFocus(game == Canvas.DOWN ? 1 : -1);
        } else if (f != null) {
            f.handleKeyInput(type, key, game, repeat);
        }
    }

    /** pointer hook; a press finds the deepest widget under it and places it in the cell. */
    public void handlePointer(int action, int x, int y, long time, KeyCell cell) {
        if (action == 4) {
            for (int i = children.size() - 1; i >= 0; i--) {
                Container c = getChild(i);
                if (c.visible && c.interactive && x >= c.x && y >= c.y && x < c.x + c.width && y < c.y + c.height) {
                    c.handlePointer(action, x - c.x, y - c.y, time, cell);
                    return;
                }
            }
            int sx = x, sy = y; // the cell holds the press in screen coordinates, where each panel's drag starts
            for (Container c = this; c != null; c = c.parent) {
                sx += c.x;
                sy += c.y;
            }
            cell.place(this, sx, sy);
            handleDrag(action, x, y, 1);
            return;
        }
        Container c = cell.component;
        while (c != null && c.parent != this) {
            c = c.parent;
        }
        if (c != null && cell.component != this) {
            c.handlePointer(action, x - c.x, y - c.y, time, cell);
        } else {
            handleDrag(action, x, y, 1);
        }
    }

    /** hands a pointer event to a descendant, in its own coordinates. */
    public final void forwardPointer(Container target, int action, int x, int y, long time, KeyCell cell) {
        for (Container c = target; c != this && c != null; c = c.parent) {
            x -= c.x;
            y -= c.y;
        }
        target.handlePointer(action, x, y, time, cell);
    }

    /** gesture hook: 4 pressed, 6 released, 7 dragged. */
    public void handleDrag(int action, int x, int y, int count) {
    }

    /* ---- painting ---- */

    public final void repaint() {
        if (Host.instance != null) {
            try {
                Host.instance.repaint();
            } catch (RuntimeException e) {
                // MicroEmulator can lose a repaint asked from another thread; the next one paints
            }
        }
    }

    /** paints the background and the content. */
    protected void paint(Graphics g) {
        if (background != null) {
            background.paint(g, 0, 0, width, height);
        }
        g.setColor(foreground);
        paintContent(g);
    }

    protected void paintContent(Graphics g) {
    }

    /** paints this and its children; the origin of g is the parent's corner. */
    final void paintAll(Graphics g) {
        if (!visible || width <= 0 || height <= 0) {
            return;
        }
        int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
        g.translate(x, y);
        g.clipRect(0, 0, width, height);
        if (dirty) {
            handleEvent(8, null);
            dirty = false;
        }
        if (g.getClipWidth() > 0 && g.getClipHeight() > 0) {
            paint(g);
            for (int i = 0; i < children.size(); i++) {
                getChild(i).paintAll(g);
            }
        }
        g.translate(-x, -y);
        g.setClip(cx, cy, cw, ch);
    }

    /** moves the focus to the next focusable child (SmsComposer). */
    public final void focusNext() {
        moveFocus(1);
    }

    /** moves the focus to the previous focusable child (SmsComposer). */
    public final void focusPrevious() {
        moveFocus(-1);
    }
}

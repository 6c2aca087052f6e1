package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The canvas of the program: paints the root panel and the overlays over it
 * and hands keys and pointer events to the topmost of them.
 */
public class Host extends Canvas {
    /** the canvas shown by the program. */
    public static Host instance;

    private final FrameCanvas root;
    private final Vector overlays = new Vector();
    private final Vector toggles = new Vector();
    private KeyCell pointer;
    private boolean mirrored;
    private boolean softKeysSwapped;

    public Host() {
        setFullScreenMode(true);
        instance = this;
        root = new FrameCanvas(this);
        root.setBounds(0, 0, getWidth(), getHeight());
    }

    /** the root panel (a FrameCanvas) the page stack is added to. */
    public final Container getRoot() {
        return root;
    }

    public final void addOverlay(Container c) {
        if (!overlays.contains(c)) {
            overlays.addElement(c);
        }
        c.setBounds(0, 0, getWidth(), getHeight());
        repaint();
    }

    public final void removeOverlay(Container c) {
        overlays.removeElement(c);
        repaint();
    }

    /** the container keys go to: the top overlay, else the root. */
    final Container getFocusRoot() {
        return overlays.isEmpty() ? root : (Container) overlays.lastElement();
    }

    final boolean holds(Container c) {
        return c == root || overlays.contains(c);
    }

    public final void addListener(Toggleable t) {
        toggles.addElement(t);
    }

    public final void removeListener(Toggleable t) {
        toggles.removeElement(t);
    }

    static Vector togglesOf(Host host) {
        return host.toggles;
    }

    public final boolean isMirrored() {
        return mirrored;
    }

    public final boolean isSoftKeysSwapped() {
        return softKeysSwapped;
    }

    public final void refresh() {
        repaint();
        serviceRepaints();
    }

    /** one timer tick: lets the widgets animate. */
    final void onIdle() {
        root.onIdle();
        for (int i = 0; i < overlays.size(); i++) {
            ((Container) overlays.elementAt(i)).onIdle();
        }
    }

    public void sizeChanged(int w, int h) {
        root.setBounds(0, 0, w, h);
        for (int i = 0; i < root.getChildCount(); i++) {
            root.getChild(i).setBounds(0, 0, w, h);
        }
        for (int i = 0; i < overlays.size(); i++) {
            ((Container) overlays.elementAt(i)).setBounds(0, 0, w, h);
        }
    }

    protected void paint(Graphics g) {
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, getWidth(), getHeight());
        root.paintAll(g);
        for (int i = 0; i < overlays.size(); i++) {
            ((Container) overlays.elementAt(i)).paintAll(g);
        }
    }

    /** passes a key event to the focused widgets. */
    public final void keyEvent(int type, int keyCode) {
        int game = 0;
        try {
            game = getGameAction(keyCode);
        } catch (Exception e) {
        }
        getFocusRoot().handleKeyInput(type, keyCode, game, type == 3);
        repaint();
    }

    protected void keyPressed(int keyCode) {
        keyEvent(1, keyCode);
    }

    protected void keyReleased(int keyCode) {
        keyEvent(2, keyCode);
    }

    protected void keyRepeated(int keyCode) {
        keyEvent(3, keyCode);
    }

    private void pointerEvent(int action, int x, int y) {
        if (action == 4) {
            pointer = new KeyCell(this);
        }
        if (pointer != null) {
            getFocusRoot().handlePointer(action, x, y, System.currentTimeMillis(), pointer);
        }
        repaint();
    }

    protected void pointerPressed(int x, int y) {
        pointerEvent(4, x, y);
    }

    protected void pointerDragged(int x, int y) {
        pointerEvent(7, x, y);
    }

    protected void pointerReleased(int x, int y) {
        pointerEvent(6, x, y);
        pointer = null;
    }
}

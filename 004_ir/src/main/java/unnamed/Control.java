package unnamed;

/** a popup window shown over the page stack until it is hidden. */
public class Control extends Container {

    /** shows this popup over the pages (parent is the page stack). */
    public void layoutChild(Container parent, int x, int y) {
        setVisible(true);
        if (Host.instance != null) {
            Host.instance.addOverlay(this);
        }
        updateStyle();
        handleEvent(9, null);
    }

    /** hiding a popup closes it. */
    public void setVisible(boolean v) {
        super.setVisible(v);
        if (!v && Host.instance != null) {
            Host.instance.removeOverlay(this);
        }
    }

    public final void pack() {
        relayout();
    }
}

package ir.belvovik.toolkit;

import unnamed.StringCallback;

/**
 * Display focus change listener.
 *
 */
final class FocusListener implements StringCallback {

    /**
     * The arguments.
     */
    private final String[] args;

    /**
     * The panel.
     */
    private final NavigationPanel panel;

    /**
     * The focusOwner.
     */
    private final LocalizedWrapper focusable;

    /**
     * Instantiates a new focus listener.
     *
     * @param container the choice itself.
     * @param panel     a reference to panel.
     * @param args      array of arguments.
     */
    FocusListener(LocalizedWrapper container, NavigationPanel panel, String[] args) {
        this.focusable = container;
        this.panel = panel;
        this.args = args;
    }

    /**
     * Focus is changed to this item, set the content as main layout.
     *
     * @param container the obj.
     * @param command   the focus status.
     */
    public final void onString(Object container, String command) {
        if ("Focused".equals(command)) {
            if (focusable.hasLayout()) {
                if (panel != null) {
                    Midlet.instance.setLayout(args[0], panel);
                }
            }
        }
    }
}

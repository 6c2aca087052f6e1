package ir.belvovik.toolkit;

import ir.belvovik.net.URL;

import javax.microedition.lcdui.Canvas;

import unnamed.Container;
import unnamed.PageSource;

/**
 * A simple navigation panel with paging ability.
 *
 */
public final class PagedScreen extends NavigationPanel  {

    /**
     * Creates a paged screen for the given URL and paging direction.
     */
    public PagedScreen(String url, int direction) {
        super(new DirectionalPageSource(new URL(url),
                "enc", direction), true, true, false, true);

        PageSource pager = (PageSource) getContent();
        TemplateProcessor[] templates = Midlet.instance.getLayouts();

        for (int i = 0; i < templates.length; i++) {
            pager.getContent().addLayout(templates[i]);
        }

        try {
            String mode = (String) Midlet.instance.processAction("c:layout")[0];
            if ("fa".equals(mode) || "ar".equals(mode)) {
                pager.getContent().setMode(1);
            } else if ("en".equals(mode)) {
                pager.getContent().setMode(0);
            }
        } catch (Exception e) {
        }
    }

    /**
     * {@inheritDoc}
     * <p/>
     * A key press that the focused item does not consume triggers the
     * <tt>back</tt> command on the back soft key side.
     */
    public final void handleKeyInput(int type, int code, int gameAction, boolean bigStep) {

        Container focusedItem = getFocused();

        /*
         * if input is key down and the key is not a num key and
         * focused item does not consume this key.
         */
        if (type == 1
                && code < 0 /* not a number key */
                && (focusedItem == null || !focusedItem
                .handlesKey(code, gameAction))) {

            if (Midlet.instance.getCanvas().isSoftKeysSwapped()
                    && gameAction == Canvas.RIGHT) {
                Midlet.instance.doCommand("back", null);
            } else if (!Midlet.instance.getCanvas().isSoftKeysSwapped()
                    && gameAction == Canvas.LEFT) {
                Midlet.instance.doCommand("back", null);
            }
        }

        super.handleKeyInput(type, code, gameAction, bigStep);
    }

    public final String getBackLabel() {
        if (Midlet.instance.getPaging().isPageRightToLeft()) {
            return ">";
        } else {
            return "<";
        }
    }
}

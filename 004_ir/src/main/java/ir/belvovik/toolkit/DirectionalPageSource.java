package ir.belvovik.toolkit;

import ir.belvovik.net.URL;

import unnamed.PageSource;

/**
 * a modified page source model to provide directional behavior.
 */
final class DirectionalPageSource extends PageSource {

    /**
     * Mode: 1 always enables next, 0 always disables it, any other value
     * keeps the default behavior.
     */
    private final int mode;

    DirectionalPageSource(URL url, String encoding, int mode) {
        super(url, encoding);
        this.mode = mode;
    }

    public final boolean isPageRightToLeft() {
        return mode == 1 ? true
                : mode == 0 ? false : super.isPageRightToLeft();
    }
}

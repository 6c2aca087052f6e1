package ir.belvovik.toolkit;

import unnamed.ActionListener;
import unnamed.InputEvent;

/**
 * Shows the menu of a content screen.
 */
final class ContentActionListener implements ActionListener {
    private final ContentScreen target;

    ContentActionListener(final ContentScreen screen) {
        target = screen;
    }

    /**
     * افکندن منوی کاربر
     * @param event رخداد افکندن منوی کاربر
     */
    public final void actionPerformed(InputEvent event) {
        target.showMenu();
    }
}

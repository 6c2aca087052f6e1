package ir.belvovik.toolkit;

import unnamed.ActionListener;
import unnamed.ActionEvent;

/**
 * Shows the menu of a content screen.
 */
final class KeyboardButtonListener implements ActionListener {
    private final NavigationPanel target;

    KeyboardButtonListener(final NavigationPanel screen) {
        target = screen;
    }

    /**
     * افکندن منوی کاربر
     * @param event رخداد افکندن منوی کاربر
     */
    public final void onItemAction(ActionEvent event) {
        target.showMenu();
    }
}

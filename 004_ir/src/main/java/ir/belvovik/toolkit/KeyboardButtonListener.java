package ir.belvovik.toolkit;

import unnamed.ActionEvent;
import unnamed.ActionListener;

/** the keyboard button of a navigation panel opens its menu. */
final class KeyboardButtonListener implements ActionListener {

    private final NavigationPanel panel;

    KeyboardButtonListener(NavigationPanel panel) {
        this.panel = panel;
    }

    public final void onItemAction(ActionEvent evt) {
        panel.showMenu();
    }
}

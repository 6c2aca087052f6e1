package ir.belvovik.toolkit;

import unnamed.ActionEvent;
import unnamed.ActionListener;

/** a choice in the menu of a navigation panel closes the menu. */
final class MenuListener implements ActionListener {

    private final NavigationPanel panel;

    MenuListener(NavigationPanel panel) {
        this.panel = panel;
    }

    public final void onItemAction(ActionEvent evt) {
        panel.hideMenu();
    }
}

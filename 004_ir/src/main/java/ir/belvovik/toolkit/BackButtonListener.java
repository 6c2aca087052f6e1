package ir.belvovik.toolkit;

import unnamed.ActionEvent;
import unnamed.ActionListener;

/** the back button of a navigation panel returns to the page before. */
final class BackButtonListener implements ActionListener {

    BackButtonListener(NavigationPanel panel) {
    }

    public final void onItemAction(ActionEvent evt) {
        Midlet.instance.back();
    }
}

/*
 * On any item action, calls LanguageBar.dismiss on the bar given at construction and ignores the
 * event's contents.
 */
package ir.belvovik.toolkit;

import unnamed.ActionEvent;
import unnamed.ActionListener;

final class ActivateListener implements ActionListener {

    private final LanguageBar target;

    ActivateListener(LanguageBar bar) {
        this.target = bar;
    }

    public final void onItemAction(ActionEvent evt) {
        LanguageBar.dismiss(this.target);
    }
}

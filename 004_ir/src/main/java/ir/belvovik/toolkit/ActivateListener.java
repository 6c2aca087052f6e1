package ir.belvovik.toolkit;

import unnamed.ActionEvent;
import unnamed.ActionListener;

final class ActivateListener implements ActionListener {

    private final LanguageBar target;

    ActivateListener(LanguageBar b) {
        this.target = b;
    }

    public final void onItemAction(ActionEvent evt) {
        LanguageBar.dismiss(this.target);
    }
}

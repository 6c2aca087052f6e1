package ir.belvovik.toolkit;

import unnamed.ActionEvent;
import unnamed.ActionListener;
import unnamed.PopupDialog;

final class CloseListener implements ActionListener {

    private final ExtraCommand2 owner;

    CloseListener(ExtraCommand2 o) {
        owner = o;
    }

    public final void onItemAction(ActionEvent evt) {
        PopupDialog source = (PopupDialog) evt.getSource();
        source.setVisible(false);
        owner.cancel();
    }
}

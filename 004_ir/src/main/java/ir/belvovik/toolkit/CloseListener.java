package ir.belvovik.toolkit;

import unnamed.ActionEvent;
import unnamed.ActionListener;
import unnamed.PopupDialog;

final class CloseListener implements ActionListener {

    CloseListener(ExtraCommand2 o) {
    }

    public final void onItemAction(ActionEvent evt) {
        PopupDialog source = (PopupDialog) evt.getSource();
        source.setVisible(false);
    }
}

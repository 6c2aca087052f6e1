/*
 * On any item action, hides the dialog that fired the event; the event source must be a
 * PopupDialog or the cast fails.
 */
package ir.belvovik.toolkit;

import unnamed.ActionEvent;
import unnamed.ActionListener;
import unnamed.PopupDialog;

final class CloseListener implements ActionListener {

    CloseListener(BluetoothCommand command) {
    }

    public final void onItemAction(ActionEvent evt) {
        PopupDialog source = (PopupDialog) evt.getSource();
        source.setVisible(false);
    }
}

package ir.belvovik.toolkit;

import unnamed.ItemActionEvent;
import unnamed.ItemActionListener;
import unnamed.PopupDialog;

final class CloseListener implements ItemActionListener {

    CloseListener(ExtraCommand2 o) {
    }

    public final void onItemAction(ItemActionEvent evt) {
        PopupDialog source = (PopupDialog) evt.getSource();
        source.setVisible(false);
    }
}

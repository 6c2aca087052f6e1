package ir.belvovik.toolkit;

import unnamed.ActionEvent;
import unnamed.ActionListener;

/**
 * Send button of a screen: a text screen shows its transfer menu, a screen
 * that listens to its own button gets the event.
 */
final class SendButtonListener implements ActionListener {

    private final NavigationPanel owner;

    SendButtonListener(NavigationPanel owner) {
        this.owner = owner;
    }

    public final void onItemAction(ActionEvent event) {
        if (owner instanceof TransferPanel) {
            ((TransferPanel) owner).showTransferForm();
        } else if (owner instanceof ActionListener) {
            ((ActionListener) owner).onItemAction(event);
        }
    }
}

package ir.belvovik.toolkit;

import unnamed.ActionEvent;
import unnamed.ActionListener;
import unnamed.TextView;

/**
 * Font button of a text screen: steps the text through the font sizes.
 */
final class FontButtonListener implements ActionListener {

    private final TransferPanel owner;

    FontButtonListener(TransferPanel owner) {
        this.owner = owner;
    }

    public final void onItemAction(ActionEvent event) {
        ((TextView) owner.getContent()).nextFontSize();
    }
}

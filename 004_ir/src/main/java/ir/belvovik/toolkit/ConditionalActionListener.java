package ir.belvovik.toolkit;

import unnamed.ItemActionEvent;
import unnamed.ItemActionListener;
import unnamed.PopupDialog;

final class ConditionalActionListener implements ItemActionListener {

    private final String firstId;
    private final String firstAction;
    private final String secondId;
    private final String secondAction;

    ConditionalActionListener(String firstId, String firstAction,
            String secondId, String secondAction) {
        this.firstId = firstId;
        this.firstAction = firstAction;
        this.secondId = secondId;
        this.secondAction = secondAction;
    }

    public final void onItemAction(ItemActionEvent evt) {
        try {
            if (evt.getCommand().equals(firstId) && this.firstAction != null) {
                Midlet.instance.processAction(this.firstAction);
            } else if (evt.getCommand().equals(secondId) && this.secondAction != null) {
                Midlet.instance.processAction(this.secondAction);
            }
            PopupDialog source = (PopupDialog) evt.getSource();
            source.setVisible(false);
        } catch (CommandException e) {
            e.printStackTrace();
        }
    }
}

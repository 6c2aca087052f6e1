/*
 * Maps a popup's two command ids to two optional actions, runs the one whose id matches the
 * event's command, and then hides the dialog.
 */
package ir.belvovik.toolkit;

import unnamed.ActionEvent;
import unnamed.ActionListener;
import unnamed.PopupDialog;

final class ConditionalActionListener implements ActionListener {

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

    public final void onItemAction(ActionEvent evt) {
        try {
            // The first id is checked before the second, so if both ids are equal only the first
            // action runs; a null action means that button only closes the dialog.
            if (evt.getCommand().equals(firstId) && this.firstAction != null) {
                Midlet.instance.processAction(this.firstAction);
            } else if (evt.getCommand().equals(secondId) && this.secondAction != null) {
                Midlet.instance.processAction(this.secondAction);
            }
            // Hiding sits inside the try, so a CommandException from the action leaves the dialog
            // open.
            PopupDialog source = (PopupDialog) evt.getSource();
            source.setVisible(false);
        } catch (CommandException e) {
            e.printStackTrace();
        }
    }
}

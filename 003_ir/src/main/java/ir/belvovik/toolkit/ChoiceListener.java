package ir.belvovik.toolkit;

import unnamed.ActionListener;
import unnamed.InputEvent;
import unnamed.MessageDialog;

/**
 * Runs the action that belongs to the chosen command of a dialog and
 * hides the dialog.
 */
final class ChoiceListener implements ActionListener {
    private final String firstKey;
    private final String firstAction;
    private final String secondKey;
    private final String secondAction;

    ChoiceListener(final String firstKey, final String firstAction, final String secondKey, final String secondAction) {
        this.firstKey = firstKey;
        this.firstAction = firstAction;
        this.secondKey = secondKey;
        this.secondAction = secondAction;
    }


    /**
     * @param event the command event of the dialog
     */
    public final void actionPerformed(InputEvent event) {
        // A command matching neither key runs nothing, but the dialog is still hidden. A null
        // action for a matching key is skipped. If both keys are equal, only the first action
        // runs.
        if(event.getCommand().equals(firstKey) && firstAction != null) {
            Midlet.instance.processAction(firstAction);
        } else if (event.getCommand().equals(secondKey) && secondAction != null) {
            Midlet.instance.processAction(secondAction);
        }

        // The event source must be the MessageDialog itself.
        final MessageDialog page = (MessageDialog)event.getSource();
        page.setVisible(false);
    }
}

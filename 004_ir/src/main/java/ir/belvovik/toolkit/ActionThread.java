/*
 * Runs a popup's action on its own thread: actions[1] is the main action and an optional
 * actions[2] is a fallback; actions[0] is never read here. The dialog is hidden whether or not the
 * main action succeeds.
 */
package ir.belvovik.toolkit;

import unnamed.PopupDialog;

final class ActionThread extends Thread {

    private final String[] actions;
    private final PopupDialog callback;

    ActionThread(String[] actions, PopupDialog callback) {
        this.actions = actions;
        this.callback = callback;
    }

    public final void run() {
        try {
            Midlet.instance.processAction(this.actions[1]);
            this.callback.setVisible(false);
        } catch (Exception e) {
            e.printStackTrace();
            this.callback.setVisible(false);
            if (this.actions.length > 2) {
                try {
                    Midlet.instance.processAction(this.actions[2]);
                } catch (CommandException e2) {
                    e2.printStackTrace();
                }
            }
        }
    }
}

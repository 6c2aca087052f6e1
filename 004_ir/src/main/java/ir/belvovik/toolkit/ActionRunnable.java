/*
 * Hands one stored action string to the given Midlet's processAction on whatever thread runs it,
 * and logs any exception instead of letting it escape.
 */
package ir.belvovik.toolkit;

final class ActionRunnable implements Runnable {

    private final String action;
    private final Midlet midlet;

    ActionRunnable(final Midlet midlet, String action) {
        this.midlet = midlet;
        this.action = action;
    }

    public final void run() {
        try {
            this.midlet.processAction(this.action);
        } catch (Exception e) {
            ir.belvovik.toolkit.parser.bluetooth.Logger.error("Midlet", null, e);
        }
    }
}

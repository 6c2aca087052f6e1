/*
 * Sends the fixed "c:back" action to the midlet on every press and ignores the given screen.
 */
package ir.belvovik.toolkit;

import unnamed.ActionListener;
import unnamed.InputEvent;

final class BackListener implements ActionListener {
    BackListener(ToolkitScreen screen) {
    }

    public final void actionPerformed(InputEvent event) {
        Midlet.instance.processAction("c:back");
    }
}

package ir.belvovik.toolkit;

import unnamed.ActionListener;
import unnamed.InputEvent;

final class BackListener2 implements ActionListener {
    BackListener2(ToolkitScreen screen) {
    }

    public final void actionPerformed(InputEvent event) {
        Midlet.instance.processAction("c:back");
    }
}

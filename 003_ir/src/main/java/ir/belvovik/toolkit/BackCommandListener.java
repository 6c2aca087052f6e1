package ir.belvovik.toolkit;

import unnamed.ActionListener;
import unnamed.InputEvent;

final class BackCommandListener implements ActionListener {
    BackCommandListener(ContentScreen screen) {
    }
    
    public final void actionPerformed(InputEvent event) {
        Midlet.instance.doCommand("back", null);
    }
}

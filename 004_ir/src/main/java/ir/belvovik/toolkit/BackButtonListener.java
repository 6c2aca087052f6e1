package ir.belvovik.toolkit;

import unnamed.ActionListener;
import unnamed.ActionEvent;

final class BackButtonListener implements ActionListener {
    BackButtonListener(NavigationPanel screen) {
    }
    
    public final void onItemAction(ActionEvent event) {
        Midlet.instance.doCommand("back", null);
    }
}

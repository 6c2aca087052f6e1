package ir.belvovik.toolkit;

import unnamed.ItemActionEvent;
import unnamed.ItemActionListener;

final class ActivateListener implements ItemActionListener {

    private final MenuPanel target;

    ActivateListener(MenuPanel b) {
        this.target = b;
    }

    public final void onItemAction(ItemActionEvent evt) {
        MenuPanel.activate(this.target);
    }
}

package ir.belvovik.toolkit;

import unnamed.StringCallback;
import unnamed.TextButton;

final class StateListener implements StringCallback {

    private final MenuPanel target;

    StateListener(MenuPanel b) {
        this.target = b;
    }

    public final void onStateChanged(Object source, String property) {
        if ("State".equals(property)) {
            MenuPanel.applyState(this.target, ((TextButton) source).getText());
        }
    }
}

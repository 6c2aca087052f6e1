/*
 * Forwards State changes of a TextButton to LanguageBar.selectLanguage, passing the button's text
 * for the stored bar; other properties are ignored, and the source must be a TextButton.
 */
package ir.belvovik.toolkit;

import unnamed.StringCallback;
import unnamed.TextButton;

final class StateListener implements StringCallback {

    private final LanguageBar target;

    StateListener(LanguageBar bar) {
        this.target = bar;
    }

    public final void onString(Object source, String property) {
        if ("State".equals(property)) {
            LanguageBar.selectLanguage(this.target, ((TextButton) source).getText());
        }
    }
}

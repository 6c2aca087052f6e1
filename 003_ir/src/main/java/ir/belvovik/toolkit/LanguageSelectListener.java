package ir.belvovik.toolkit;

import unnamed.Observer;
import unnamed.Stateful;

/**
 * محدثهٔ رخداد انتخاب زبانش
 */
final class LanguageSelectListener implements Observer {
    private final LanguageBar target;
    
    LanguageSelectListener(final LanguageBar lb) {
        target = lb;
    }
    
    /**
     * محدثهٔ رخداد انتخاب زبانش
     * @param obj شئ منبع رخداد
     * @param propName نام خاصیت
     */
    public final void onPropertyChanged(final Object obj, final String propName) {
        // Every state change, checked or unchecked, selects the language named by the button's
        // text. That text must match an entry of the bar's languages.
        if("State".equals(propName)) {
            final Stateful b = (Stateful)obj;
            LanguageBar.selectLanguage(target, b.getText());
        }
    }
}

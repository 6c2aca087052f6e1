package ir.belvovik.toolkit;

import unnamed.ActionListener;
import unnamed.InputEvent;

/**
 * محدثهٔ فعالیت پنهان کردن زبانش‌ها
 */
final class DismissListener implements ActionListener {
    private final LanguageBar target;

    DismissListener(final LanguageBar lb) {
        target = lb;
    }

    /**
      * محدثهٔ فعالیت پنهان کردن زبانش‌ها
      */
	public final void actionPerformed(final InputEvent event) {
		// Hides the bar, then fires "close" to its listeners.
		LanguageBar.dismiss(target);
	}
}

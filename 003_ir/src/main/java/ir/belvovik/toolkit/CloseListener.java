package ir.belvovik.toolkit;

import unnamed.Observer;

/**
 * Hides the menu of a toolkit screen when its source is closed.
 */
final class CloseListener implements Observer {
    private final ToolkitScreen target;

	CloseListener(final ToolkitScreen ts) {
		target = ts;
	}


    /**
     * بستن منوی کاربر
     * @param obj شئ منبع رخداد
     * @param propName نام خاصیت
     */
	public final void onPropertyChanged(final Object obj, final String propName) {
		// Only the "close" property hides the menu. Other property changes are ignored.
		if("close".equals(propName)) {
			target.hideMenu();
		}
	}
}

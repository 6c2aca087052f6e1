package ir.belvovik.toolkit;

import unnamed.StringCallback;

/**
 * Hides the menu of a content screen when its source is closed.
 */
final class MenuListener implements StringCallback {
	private final NavigationPanel target;

	MenuListener(final NavigationPanel screen) {
		target = screen;
	}


    /**
     * بستن منوی کاربر
     * @param obj شئ منبع رخداد
     * @param propName نام خاصیت
     */
	public final void onString(final Object obj, final String propName) {
		if("close".equals(propName)) {
			target.hideMenu();
		}
	}
}

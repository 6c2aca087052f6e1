package ir.belvovik.toolkit;

import unnamed.Observer;

/**
 * Hides the menu of a content screen when its source is closed.
 */
final class ContentCloseListener implements Observer {
	private final ContentScreen target;

	ContentCloseListener(final ContentScreen screen) {
		target = screen;
	}


    /**
     * بستن منوی کاربر
     * @param obj شئ منبع رخداد
     * @param propName نام خاصیت
     */
	public final void onPropertyChanged(final Object obj, final String propName) {
		if("close".equals(propName)) {
			target.hideMenu();
		}
	}
}

package ir.belvovik.toolkit;

import unnamed.ActionListener;
import unnamed.InputEvent;

/**
 * محدثهٔ فعالیتهای منویی
 */
final class TargetActionListener implements ActionListener {
	private final ToolkitScreen target;

	TargetActionListener(final ToolkitScreen ts) {
		target = ts;
	}

    /**
     * افکندن منوی کاربر
     * @param event عملیات مورد نظر
     */
	public final void actionPerformed(InputEvent event) {
		// Any action event, whatever its command, opens the screen's menu.
		target.showMenu();
	}
}

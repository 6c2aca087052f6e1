/*
 * A container that shows one key page above a bottom row, with a close button on the left and one
 * radio-grouped button per language on the right. setLanguages rebuilds those buttons.
 * selectLanguage swaps in the key page whose index matches the chosen name, handleEvent lays out
 * the children on attribute 8, and dismiss hides the bar and fires "close".
 */
package ir.belvovik.toolkit;

import unnamed.Container;
import unnamed.KeyCell;
import unnamed.KeyboardLayout;
import unnamed.PlatformDetector;
import unnamed.RadioGroup;
import unnamed.TextButton;

public final class LanguageBar extends Container {
	private String languages[];
	private KeyboardLayout languageItems[];
	private TextButton languageButtons[];
	private TextButton closeButton;
	private KeyboardLayout selectedItem;


	/**
	 * محدثهٔ پیش‌فرض
	 */
	public LanguageBar() {
		this(Midlet.instance.getLanguages());
	}

	/**
	 * ساخت یک نوار انتخاب زبان با زبانهای فراهم آمده
	 * @param ls زبانها
	 */
	private LanguageBar(final String[] ls) {
		languages = ls;
		// languageItems runs parallel to languages, so the name at index j selects the key page at
		// index j.
		languageItems = KeyCell.loadKeyRows(Midlet.instance.getCanvas(), ls);
		setLanguages(ls);
	}

	/**
	 * تنظیم لیست زبانهای در دسترس
	 * @param ls لیست زبانها
	 */
	public final void setLanguages(final String[] ls) {
		removeAll();
		final RadioGroup grp = new RadioGroup();

		languageButtons = new TextButton[ls.length];
		TextButton lb;

		for (int i = 0; i < languageItems.length; ++i) {
			lb = new TextButton(ls[i], 2);
			// Checked styles reuse the normal ones, so the chosen language button looks the same
			// as the others.
			lb.checkedStyle = lb.normalStyle;
			lb.checkedFocusedStyle = lb.focusedStyle;
			lb.setAlignment(66);
			lb.updateStyle();

			add(lb);
			grp.add(lb);
			lb.setFocusable(false);
			languageButtons[i] = lb;

			lb.addListener(new StateListener(this));
		}

		closeButton = new TextButton("X");
		add(closeButton);
		closeButton.setActionListener(new ActivateListener(this));

		// The first button starts checked, so at least one language is required.
		languageButtons[0].setChecked(true);

		relayout();
	}

    static void selectLanguage(LanguageBar lb, String name) {
        if (lb.selectedItem != null) {
            lb.remove(lb.selectedItem);
        }
        for (int j = 0; j < lb.languages.length; ++j) {
            if (lb.languages[j].equals(name)) {
                lb.selectedItem = lb.languageItems[j];
                lb.selectedItem.setVisible(true);
                lb.add(lb.selectedItem);
                lb.relayout();
            }
        }
    }

	public final void handleEvent(final int attribute, final Object value) {
		switch (attribute) {
			case 8:
				final int W = getWidth();
				final int H = getHeight();
				if (W <= 0 || H <= 0) {
					break;
				}

				// The icon size is the font height. On pointer devices it is 1.5 times that,
				// capped at a sixth of the smaller side and at 45. For example, font 20 on 240x320
				// gives min(30, 40, 45) = 30.
				int iconSize = getFont().getHeight();
				if (PlatformDetector.getPlatform().supportsPointer()) {
					iconSize = (int)(iconSize * 1.5);
					iconSize = Math.min(iconSize, Math.min(getWidth(), getHeight()) / 6);
					iconSize = Math.min(iconSize, 45);
				}

				if (selectedItem != null) {
					selectedItem.setBounds(0, 0, W, H - iconSize);
				}
				closeButton.setBounds(0, H - iconSize, iconSize, iconSize);
				for (int i = 0; i < languageButtons.length; ++i) {
					// Button i sits at x = W - iconSize*(i+1), so the buttons fill the row from
					// the right edge leftwards.
					languageButtons[i].setBounds(W - iconSize * (i + 1), H - iconSize, iconSize, iconSize);
				}
				break;
		}
	}

	public final int getPreferredHeight(final int width) {
		return selectedItem.getPreferredHeight(width) + getFont().getHeight() * 3 / 2;
	}

	/** the key page shown, or null */
	public final KeyboardLayout getTarget() {
		return selectedItem;
	}

	static void dismiss(final LanguageBar lb) {
		lb.setVisible(false);
		lb.fireEvent("close");
	}
}

package ir.belvovik.toolkit;

import unnamed.Component;
import unnamed.DeviceInfo;
import unnamed.ExclusiveStateGroup;
import unnamed.LanguagePage;
import unnamed.LanguagePages;
import unnamed.Stateful;

public final class LanguageBar extends Component {
	private String languages[];
	private LanguagePage languageItems[];
	private Stateful languageButtons[];
	private Stateful closeButton;
	private LanguagePage selectedItem;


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
		languageItems = LanguagePages.create(Midlet.instance.getCanvas(), ls);
		setLanguages(ls);
	}

	/**
	 * تنظیم لیست زبانهای در دسترس
	 * @param ls لیست زبانها
	 */
	public final void setLanguages(final String[] ls) {
		removeAll();
		final ExclusiveStateGroup grp = new ExclusiveStateGroup();

		languageButtons = new Stateful[ls.length];
		Stateful lb;

		for (int i = 0; i < languageItems.length; ++i) {
			lb = new Stateful(ls[i], 2);
			lb.checkedStyle = lb.uncheckedStyle;
			lb.checkedFocusedStyle = lb.focusedStyle;
			lb.setAlignment(66);
			lb.applyStyles();

			add(lb);
			grp.addItem(lb);
			lb.setFocusable(false);
			languageButtons[i] = lb;

			lb.addPropertyListener(new LanguageSelectListener(this));
		}

		closeButton = new Stateful("X");
		add(closeButton);
		closeButton.addActionListener(new DismissListener(this));

		languageButtons[0].setChecked(true);

		doLayout();
	}

    static void selectLanguage(LanguageBar lb, String value) {
        String name = value;
        if (lb.selectedItem != null) {
            lb.remove(lb.selectedItem);
        }
        for (int j = 0; j < lb.languages.length; ++j) {
            if (lb.languages[j].equals(name)) {
                lb.selectedItem = lb.languageItems[j];
                lb.selectedItem.setVisible(true);
                lb.add(lb.selectedItem);
                lb.doLayout();
            }
        }
    }

	public final void attributeChanged(final int attribute, final Object value) {
		switch (attribute) {
			case 8:
				final int W = getWidth();
				final int H = getHeight();
				if (W <= 0 || H <= 0) {
					break;
				}

				int iconSize = getFont().getHeight();
				if (DeviceInfo.getInstance().isTouchDevice()) {
					iconSize = (int)(iconSize * 1.5);
					iconSize = Math.min(iconSize, Math.min(getWidth(), getHeight()) / 6);
					iconSize = Math.min(iconSize, 45);
				}

				if (selectedItem != null) {
					selectedItem.setBounds(0, 0, W, H - iconSize);
				}
				closeButton.setBounds(0, H - iconSize, iconSize, iconSize);
				for (int i = 0; i < languageButtons.length; ++i) {
					languageButtons[i].setBounds(W - iconSize * (i + 1), H - iconSize, iconSize, iconSize);
				}
				break;
		}
	}

	public final int getPreferredHeight(final int width) {
		return selectedItem.getPreferredHeight(width) + getFont().getHeight() * 3 / 2;
	}

	static void dismiss(final LanguageBar lb) {
		lb.setVisible(false);
		lb.firePropertyChange("close");
	}
}

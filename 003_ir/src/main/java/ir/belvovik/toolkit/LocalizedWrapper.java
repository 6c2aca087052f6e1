/*
 * Wraps one input control under a label key, fills the container with it on layout, and reads its
 * value back as text. An input field with a comma-separated layout list gets those layouts and a
 * focus listener that is given the names. Without a list, it gets every layout the midlet has.
 */
package ir.belvovik.toolkit;

import ir.belvovik.toolkit.parser.media.PageNavigator;

import unnamed.Container;
import unnamed.InputField;
import unnamed.TextButton;

public final class LocalizedWrapper extends Container {
	private Container wrapped;
	private String textKey;
	private final String layouts;
	
	public LocalizedWrapper(final Container c, final String label, final NavigationPanel page, final String layouts) {
		wrapped = c;
		textKey = label;
		this.layouts = layouts;
		if (wrapped instanceof InputField) {
			final InputField txt = (InputField) wrapped;
			if (layouts != null) {
				final String[] layoutNames = PageNavigator.split(layouts, ",");
				for (int i = 0; i < layoutNames.length; ++i) {
					txt.addLayout(
							Midlet.instance.getLayout(layoutNames[i]));
				}
				addListener(new FocusListener(this, page, layoutNames));
				// The first layout name sets the alignment: "en" gives 0, "fa" or "ar" gives 1,
				// and any other name leaves it unchanged.
				if ("en".equals(layoutNames[0])) {
					txt.setAlignment(0);
				} else if ("fa".equals(layoutNames[0]) || "ar".equals(layoutNames[0])) {
					txt.setAlignment(1);
				}
			} else {
				final TemplateProcessor[] layoutItems = Midlet
						.instance.getLayouts();
				for (int i = 0; i < layoutItems.length; ++i) {
					txt.addLayout(layoutItems[i]);
				}
			}
		}
		
		add(wrapped);
	}
	
	public final Container getWrapped() {
		return wrapped;
	}
	
	/**
	 * The result is the field text, the selected combo value, or "true"/"false" for a button whose
	 * kind is not 0. Any other control, or a combo with nothing selected, yields null.
	 */
	public final String getValueText() {
		String valueText = null;
		if (wrapped instanceof InputField) {
			valueText = ((InputField) wrapped).getText();
		} else {
			if (wrapped instanceof unnamed.ComboBox) {
				final unnamed.ComboBox combo = (unnamed.ComboBox) wrapped;
				if (combo.getSelectedValue() != null) {
					valueText = ((LabeledValue) combo.getSelectedValue()).value;
				}
			} else if (wrapped instanceof TextButton) {
				final TextButton btn = (TextButton) wrapped;
				if (btn.getKind() != 0) {
					valueText = btn.isChecked() ? "true" : "false";
				}
			}
		}
		return valueText;
	}
	
	/** true when the field names its key layouts */
	public final boolean hasLayout() {
		return layouts != null;
	}

	public final String getTextKey() {
		return textKey;
	}
	
	public final int getPreferredHeight(final int width) {
		return wrapped.getPreferredHeight(width);
	}

	public final void handleEvent(final int attribute, final Object value) {
		switch (attribute) {
			case 8:
				// Attribute 8 gives the whole area to the wrapped control.
				wrapped.setBounds(0, 0, getWidth(), getHeight());
				break;
		}
	}
}

package ir.belvovik.toolkit;

import unnamed.Component;
import unnamed.CaretPosition;
import unnamed.InputField;
import unnamed.KeyItem;
import unnamed.Stateful;
import unnamed.TextWrapper;

public final class LocalizedWrapper extends Component {
	private Component wrapped;
	private String textKey;
	
	public LocalizedWrapper(final Component c, final String label, final ContentScreen page, final String layouts) {
		wrapped = c;
		textKey = label;
		if (wrapped instanceof InputField) {
			final InputField txt = (InputField) wrapped;
			if (layouts != null) {
				final String[] llayouts = TextWrapper.split(layouts, ",");
				for (int i = 0; i < llayouts.length; ++i) {
					txt.addLayout(
							Midlet.instance.getLayout(llayouts[i]));
				}
				addPropertyListener(new FocusLayoutListener(this, page, llayouts));
				if ("en".equals(llayouts[0])) {
					txt.setCurrentLayout(0);
				} else if ("fa".equals(llayouts[0]) || "ar".equals(llayouts[0])) {
					txt.setCurrentLayout(1);
				}
			} else {
				final KeyItem[] layoutItems = Midlet
						.instance.getLayouts();
				for (int i = 0; i < layoutItems.length; ++i) {
					txt.addLayout(layoutItems[i]);
				}
			}
		}
		
		add(wrapped);
	}
	
	public final Component getWrapped() {
		return wrapped;
	}
	
	public final String getValueText() {
		String valueText = null;
		if (wrapped instanceof InputField) {
			valueText = ((InputField) wrapped).getText();
		} else {
			if (wrapped instanceof unnamed.ComboBox) {
				final unnamed.ComboBox combo = (unnamed.ComboBox) wrapped;
				if (combo.getSelectedItem() != null) {
					valueText = ((ComboItem) combo.getSelectedItem()).value;
				}
			} else if (wrapped instanceof Stateful) {
				final Stateful btn = (Stateful) wrapped;
				if (btn.getType() != 0) {
					valueText = btn.isChecked() ? "true" : "false";
				}
			}
		}
		return valueText;
	}
	
	public final String getTextKey() {
		return textKey;
	}
	
	public final int getPreferredHeight(final int width) {
		return wrapped.getPreferredHeight(width);
	}

	public final void attributeChanged(final int attribute, final Object value) {
		switch (attribute) {
			case 8:
				wrapped.setLocationAndSize(new CaretPosition(0, 0), getSize());
				break;
		}
	}
}

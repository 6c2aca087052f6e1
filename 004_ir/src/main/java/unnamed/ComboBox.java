package unnamed;

/**
 * Selection among a predefined set of dropdown items. <br>
 * It is like a button which shows the selected item, the difference is,
 * when you press it, you are shown a wizard to choose among a
 * predefined set of items.
 */

public final class ComboBox extends TextButton {

	/** List of the items to choose from. */
	private Object[] items = null;

	/** The value which is currently selected. */
	private Object selectedValue;


	/** Creates a ComboBox with empty selected text
	 */
	public ComboBox() {

		// this combo's own listener; the style names below choose the combo's look in each state.
		addListener(new ComboListener(this));
		normalStyle = "COMBO";
		focusedStyle = "COMBO-SELECT";
		pressedStyle = "COMBO-DOWN";
		updateStyle();
		setAlignment(66);
		setFocusable(true);
	}


	/** Adds a value to the list of items.
	 * @param _value Value to add.
	 * @return new size of the list
	 */
	public final int addItem(Object _value){
		if (_value == null) {
			throw new IllegalArgumentException("null");
		}

		// items stays null until the first add; itemCount and selectedIndex treat null as empty.
		if (items == null) {
			items = new Object[]{_value};
		} else {
			// every add copies the whole array to grow it by one.
			Object[] _newArray = new Object[items.length + 1];
			System.arraycopy(items, 0, _newArray, 0, items.length);
			_newArray[items.length] = _value;
			items = _newArray;
		}

		return items.length;
	}


	/**
	 * gets the item count
	 * @return size of the item list
	 */
	public final int itemCount(){
		return items == null ? 0 : items.length;
	}


	/**
	 * Removes all items from the combobox.
	 */
	public final void clearItems(){
		// leaves an empty array rather than null, so any setSelectedIndex call then throws
		// ArrayIndexOutOfBoundsException.
		items = new Object[0];
	}


	/** Sets the value to be shown.
	 * @param _value The value to show.
	 */
	public final void setValue(Object _value){
		// always fires "Value", even if the value is unchanged or not among the items.
		applyValue(_value, true);
	}


	/** Internal method: Updates the combobox and its styles, and fires
	 * an event if required.
	 * @param _value Object to be set
	 * @param _fireEvent Set true to fire the "Value" event
	 */
	private void applyValue(Object _value, boolean _fireEvent) {
		selectedValue = _value;
		// null is shown as empty text.
		setText(_value == null ? "" : _value.toString());
		if (_fireEvent){
			fireEvent("Value");
		}
		repaint();
	}


	/** @return The currently selected value, or null if none is set. */
	public final Object getSelectedValue() {
		return selectedValue;
	}


	/** Obtains the index of the selected value.
	 * @return The index of the selected item, or -1 if no item is selected */
	public final int selectedIndex(){
		if (items == null || selectedValue == null) {
			return -1;
		}

		for (int i = 0; i < items.length; i++) {
			// matched with equals; with duplicate items the first match wins.
			if (selectedValue.equals(items[i])) {
				return i;
			}
		}

		return -1;
	}


	/** Sets the selected value of the combobox by therir index.
	 * If there is any value change, a "Value" event will be fired.
	 * @param _index  Index to set as the current selected value.
	 */
	public final void setSelectedIndex(int _index) {
		if (items != null) {
			// fires only when the index differs from selectedIndex(). Because that returns the
			// first match, choosing a later duplicate of the current value still fires.
			applyValue(items[_index], _index != selectedIndex());
		}
	}

	/**
	 * returns the internal array itself.
	 */
	static Object[] getItems(ComboBox comboBox) {
		return comboBox.items;
	}

	static Object selectedValueOf(ComboBox comboBox) {
		return comboBox.selectedValue;
	}

}

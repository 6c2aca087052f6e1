/*
 * On the "Focused" message, if the watched item has a layout and a target field is set, applies
 * the first layout name to that target, so layoutNames must then be non-empty.
 */
package ir.belvovik.toolkit;

import unnamed.MessageListener;

final class FocusLayoutListener implements MessageListener {
	
	private final InputField layoutTarget;
	private final String[] layoutNames;
	private final FormItem focusItem;
	
	FocusLayoutListener(FormItem focusItem, InputField layoutTarget, String[] layoutNames) {
		
		this.focusItem = focusItem;
		this.layoutTarget = layoutTarget;
		this.layoutNames = layoutNames;
	}
	
	public final void onMessage(Object obj, String event) {
		
		if ("Focused".equals(event) && this.focusItem.hasLayout() && this.layoutTarget != null) {
			
			Midlet.instance.setLayout(layoutNames[0], this.layoutTarget);
		}
	}
	
}

/*
 * Each action event passes "c:back" to the midlet's action processor, and the session argument is
 * discarded.
 */
package ir.belvovik.toolkit;

import unnamed.ActionEvent;
import unnamed.ActionListener;

final class BackAction implements ActionListener {
	
	BackAction(TransferSession session) {}
	
	public final void actionPerformed(ActionEvent event) {
		
		Midlet.instance.processAction("c:back");
	}
}

/*
 * On any action event, starts the transfer session given at construction; the event itself is not
 * read.
 */
package ir.belvovik.toolkit;

import unnamed.ActionEvent;
import unnamed.ActionListener;

final class InvokeTaskAction implements ActionListener {
	
	private final TransferSession session;
	
	InvokeTaskAction(TransferSession session) {
		
		this.session = session;
	}
	
	public final void actionPerformed(ActionEvent event) {
		
		this.session.start();
	}
}

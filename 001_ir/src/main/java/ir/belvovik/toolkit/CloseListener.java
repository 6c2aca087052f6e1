/*
 * Closes the session when a message equals exactly "close"; the sender and every other message are
 * ignored.
 */
package ir.belvovik.toolkit;

import unnamed.MessageListener;

final class CloseListener implements MessageListener {
	
	private final TransferSession session;
	
	CloseListener(TransferSession session) {
		
		this.session = session;
	}
	
	public final void onMessage(Object obj, String message) {
		
		if ("close".equals(message)) {
			
			this.session.close();
		}
	}
}

/*
 * Builds one nested action string from the session's message and number fields and passes it to
 * the midlet's action processor, wrapped in a c:thread block.
 */
package ir.belvovik.toolkit;

import unnamed.ActionEvent;
import unnamed.ActionListener;

final class SendSmsAction implements ActionListener {
	
	private final TransferSession session;
	
	SendSmsAction(TransferSession session) {
		
		this.session = session;
	}
	
	public final void actionPerformed(ActionEvent event) {
		
		StringBuffer actionStringBuffer = new StringBuffer();
		
		actionStringBuffer.append("c:thread:{");
		
		// Only the message goes through encodeString; the number is appended as typed, followed by
		// the fixed wait label, back action and permission-error message parts.
		actionStringBuffer.append("c:sendsms:").append(
				Midlet.instance.encodeString(TransferSession
						.getMessageField(this.session).getContent()))
				.append(":").append(TransferSession.getNumberField(this.session).getContent()).append(":0:")
				.append("{c:bundle:pleasewait}")
				.append(":{c:back}")
				.append(":{c:message1:")
				.append("{c:bundle:transfer.permissionerror}")
				.append(":3}");
		
		actionStringBuffer.append("}");
		
		Midlet.instance.processAction(actionStringBuffer.toString());
	}
}

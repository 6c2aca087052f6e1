/*
 * Turns received SMS messages and the end states of an SMS operation into midlet actions. Each
 * message fills a template with its encoded text and sender. Success, failure and cancel each run
 * an entry of the actions array when the array is long enough, while start, stop and error do
 * nothing.
 */
package ir.belvovik.toolkit;

import unnamed.SmsListener;
import unnamed.SmsMessage;
import unnamed.TextUtil;

final class SmsActionCallback implements SmsListener {
	
	
	private final String template;
	private final String[] actions;
	
	SmsActionCallback(ExtraCommand command, String template, String[] actions) {
		
		this.template = template;
		this.actions = actions;
	}
	
	public final void onStart() {}
	
	public final void onError(Throwable exception) {
	
	}
	
	public final void onStop() {}
	
	public final void onMessage(SmsMessage sms) {
	
		String text = Midlet.instance.encodeString(sms.getText());
		String sender = Midlet.instance.encodeString(sms.getAddress());
		
		// Both placeholder forms are filled, so a template may use {#text} and {#sender} or
		// @@SMS_TEXT@@ and @@SMS_SENDER@@.
		String action = TextUtil.replace(this.template, "{#text}", text);
		action = TextUtil.replace(action, "{#sender}", sender);
		
		action = TextUtil.replace(action, "@@SMS_TEXT@@", text);
		action=TextUtil.replace(action, "@@SMS_SENDER@@", sender);
				
		Midlet.instance.processAction(action);
	}
	
	public final void onSuccess() {
		
		if (this.actions.length > 4) {
			
			Midlet.instance.processAction(this.actions[4]);
		}
	}
	
	public final void onFailure(Throwable exception) {
		
		exception.printStackTrace();
		
		if (this.actions.length > 5) {
			
			Midlet.instance.processAction(this.actions[5]);
		}
	}

	public final void onCancel() {
		
		// Cancel prefers actions[6]; with exactly six entries it falls back to the failure action,
		// actions[5].
		if (this.actions.length > 6) {
			
			Midlet.instance.processAction(this.actions[6]);
			
		} else if (this.actions.length > 5) {
			
			Midlet.instance.processAction(this.actions[5]);
		}
	}
}

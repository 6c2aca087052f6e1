/*
 * When activated, builds one nested command string from the screen's two fields and hands it to
 * the midlet's action processor.
 */
package ir.belvovik.toolkit;

import unnamed.ActionListener;
import unnamed.InputEvent;

/**
 * محدثهٔ فعالیت ارسال پیام‌ک
 */
final class SendSmsListener implements ActionListener {
    private final ToolkitScreen target;

	SendSmsListener(final ToolkitScreen ts) {
		target = ts;
	}


    /**
     * ارسال پیام
     * @param event رخداد ارسال پیام
     */
	public final void actionPerformed(final InputEvent event) {
		final StringBuffer buf = new StringBuffer();
        buf.append("c:thread:{");
		// The output field's text passes through encodeString, while the input field's text is
		// inserted as it is.
		buf.append("c:sendsms:")
				.append(Midlet.instance.encodeString(ToolkitScreen.getOutputField(target).getText()))
				.append(":")
				.append(ToolkitScreen.getInputField(target).getText())
				.append(":0:{c:bundle:pleasewait}:{c:back}:{c:message1:{c:bundle:transfer.permissionerror}:3}");

		buf.append("}");

        Midlet.instance.processAction(buf.toString());
	}
}

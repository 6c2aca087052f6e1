/*
 * A modal popup that shows wrapped text in a PopupBody centred within the dialog, passing the
 * positive and negative keys to the body. With a positive timeout, an expiry time is set when text
 * is shown and reset by the shown event, and onIdle hides the dialog once that time has passed.
 */
package unnamed;

public final class PopupDialog extends Control {
	
	private PopupBody body;
	
	private String backgroundKey = "POPUP-BACKGROUND";
	private int timeout;
	private long expireAt;

	public PopupDialog(final String text, final String positiveKey, final String negativeKey){
		if (body != null) remove(body);
		add(body = new PopupBody(this, new WrappedTextLayout(this, text), positiveKey, negativeKey));
		pack();
		invalidate();
	}

	public PopupDialog(final String text){
		this(text, null, null);
	}

	public PopupDialog(final String text, final int timeout){
		showText(text, timeout);
		invalidate();
	}

	public final void showText(final String text, final int timeout){
		if (body != null) remove(body);
		add(body = new PopupBody(this, new WrappedTextLayout(this, text), null, null));
		this.timeout = timeout;
		// A zero or negative timeout leaves expireAt as it was, so a timer still pending from an
		// earlier call keeps running.
		if (timeout > 0) expireAt = System.currentTimeMillis() + timeout;
		pack();
	}

	public final void onIdle(){
		super.onIdle();
		// expireAt is cleared before hiding, so each timer hides the dialog at most once.
		if (expireAt > 0 && expireAt < System.currentTimeMillis()){
			expireAt = 0;
			setVisible(false);
		}
	}

	public final void layoutChild(final Container c, final int w, final int h){
		super.layoutChild(c, w, h);
		// Focus goes to the text if it accepts focus, else to the default button, else to the body
		// itself.
		if (PopupBody.getTextLayout(body).isFocusable()){
			PopupBody.getTextLayout(body).requestFocus();
		} else if (PopupBody.getDefaultButton(body) != null){
			PopupBody.getDefaultButton(body).requestFocus();
		} else {
			body.requestFocus();
		}
	}
	
	protected final boolean isModal(){
		return true;
	}
	
	public final void handleEvent(final int what, final Object message){
		super.handleEvent(what, message);
		switch (what){
			case 11:{
				if (PopupBody.getDefaultButton(body) != null) PopupBody.getDefaultButton(body).requestFocus();
			} break;
			// size changed
			case 8:{
				if (getWidth() > 0 && getHeight() > 0){
					final Size s = body.getPreferredSize();
					// Subtraction binds before the shift, so a 240-wide dialog with a 200-wide
					// body gives x = (240 - 200) >> 1 = 20.
					body.setBounds(getWidth() - s.getWidth() >> 1, getHeight() - s.getHeight() >> 1, s.getWidth(), s.getHeight());
				}
			} break;
			// shown: start the auto-close timer
			case 9:{
				if (timeout > 0){
					if (timeout > 0) expireAt = System.currentTimeMillis() + timeout;
					else expireAt = -1;
				}
			} break;
		}
	}

	public final void applyStyle(final Theme d){
		setBackground(d.getWidget(backgroundKey));
	}
}

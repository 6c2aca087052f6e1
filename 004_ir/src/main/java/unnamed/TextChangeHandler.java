package unnamed;

final class TextChangeHandler implements StringCallback {

	private final TextEntry owner;

	
	
	
	TextChangeHandler(TextEntry _owner) {
		owner = _owner;
	}
	
	
	
	
	/**
     * passes the entered text on to the owner's target when the text changes
     */
    public final void onString(Object _sender, String _name) {
	// on "Text", copies the field's text to the target and ends editing; nothing happens when the
	// text or the target is null.
	if ("Text".equals(_name)) {
	    if (TextEntry.fieldOf(owner).getText() != null && TextEntry.targetOf(owner) != null) {
		TextEntry.targetOf(owner).setText(TextEntry.fieldOf(owner).getText());
		TextEntry.setEditing(owner, false);
	    }
	}
    }

	
}

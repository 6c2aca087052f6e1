package unnamed;

/** edits the text of a target field in a field of its own; the text goes back to the target when it changes */
final class TextEntry {
	private final InputField field;
	private final InputField target;
	private boolean editing;

	TextEntry(final InputField target) {
		this.target = target;
		field = new InputField(target.getText());
		field.addListener(new TextChangeHandler(this));
		editing = true;
	}

	static InputField fieldOf(final TextEntry entry) {
		return entry.field;
	}

	static InputField targetOf(final TextEntry entry) {
		return entry.target;
	}

	static void setEditing(final TextEntry entry, final boolean editing) {
		entry.editing = editing;
	}
}

package unnamed;

/** blinks the caret of an input field */
final class BlinkTask implements Runnable {
	private final InputField field;

	BlinkTask(final InputField field) {
		this.field = field;
	}

	public final void run() {
		InputField.blinkCaret(field);
	}
}

package unnamed;

/** ends the multi-tap cycle of an input field once the keys have been idle for a while */
final class IdleTask implements Runnable {
	private final InputField field;

	IdleTask(final InputField field) {
		this.field = field;
	}

	public final void run() {
		InputField.endMultiTap(field);
	}
}

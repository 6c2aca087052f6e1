package unnamed;

import java.util.TimerTask;

/** while a key of the on-screen keyboard is held, moves on to its next key code */
final class RepeatTask extends TimerTask {
	private final KeyRepeater repeater;
	private int index;

	RepeatTask(final KeyRepeater repeater) {
		this.repeater = repeater;
	}

	public final void run() {
		final int[] codes = KeyRepeater.keyCodesOf(repeater);
		if (codes != null && codes.length > 0) {
			index = (index + 1) % codes.length;
			KeyRepeater.triggerPress(repeater, codes[index]);
		}
	}
}

package ir.belvovik.toolkit.parser.media;

/**
 * A thread which starts playback of the seek bar's owner
 * 
 */
final class SeekOwnerThread extends Thread {
	private final SeekBar seekBar;

	SeekOwnerThread(SeekBar seekBar) {
		this.seekBar = seekBar;
	}

	/**
	 * Runs start2() off the key-handling thread that created this thread.
	 */
	public final void run() {
		SeekBar.getOwner(this.seekBar).start2();
	}
}

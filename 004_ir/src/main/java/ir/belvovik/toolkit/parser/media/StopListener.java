package ir.belvovik.toolkit.parser.media;

import ir.belvovik.toolkit.Midlet;

import unnamed.Toggleable;

/**
 * A canvas listener which stops playback once it is notified
 * 
 */
final class StopListener implements Toggleable {
	private final MediaCommand command;

	StopListener(MediaCommand command) {
		this.command = command;
	}

	/**
	 * Any query through Toggleable removes this listener, stops playback and answers false.
	 */
	public final boolean isEnabled() {
		this.stopPlayback();

		return false;
	}

	public final boolean isVisible() {
		this.stopPlayback();

		return false;
	}

	private void stopPlayback() {
		// Remove this listener
		Midlet.instance.getCanvas().removeListener(this);

		// Invoke the 'stop' handler of the target media command
		this.command.handle("stop", new String[0]);
	}
}

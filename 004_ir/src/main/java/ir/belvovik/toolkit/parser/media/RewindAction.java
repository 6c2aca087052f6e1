/*
 * Handles a button action by calling seek on the owning MediaPlayerView with the negated progress
 * step, ignoring any exception the seek throws.
 */
package ir.belvovik.toolkit.parser.media;

import unnamed.ActionEvent;
import unnamed.ActionListener;

final class RewindAction implements ActionListener {
	private final MediaPlayerView owner;

	RewindAction(MediaPlayerView owner) {
		this.owner = owner;
	}

	public final void onItemAction(ActionEvent actionEvent) {
		try {
			owner
					.seek(-MediaPlayerView.getProgressStep(this.owner));
		} catch (Exception e1) {
		}
	}
}

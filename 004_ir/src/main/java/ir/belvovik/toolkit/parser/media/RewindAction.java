package ir.belvovik.toolkit.parser.media;

import unnamed.Action;
import unnamed.ActionEvent;

final class RewindAction implements Action {
	private final MediaPlayerView owner;

	RewindAction(MediaPlayerView owner) {
		this.owner = owner;
	}

	public final void perform(ActionEvent actionEvent) {
		try {
			owner
					.seek(-MediaPlayerView.getProgressStep(this.owner));
		} catch (Exception e1) {
		}
	}
}

package ir.belvovik.toolkit.parser.media;

import unnamed.Action;
import unnamed.ActionEvent;

final class ForwardAction implements Action {
	private final MediaPlayerView owner;

	ForwardAction(MediaPlayerView owner) {
		this.owner = owner;
	}

	public final void perform(ActionEvent actionEvent) {
		try {
			owner.seek(MediaPlayerView.getProgressStep(this.owner));
		} catch (Exception e1) {
		}
	}
}

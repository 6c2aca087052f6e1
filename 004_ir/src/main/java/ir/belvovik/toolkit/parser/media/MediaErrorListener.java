/*
 * Runs an app action when media playback fails: a SecurityException runs the action at args[3]
 * when present, otherwise the one at args[2], and any other error runs args[2]. With two or fewer
 * args nothing runs, and a CommandException from the action is swallowed.
 */
package ir.belvovik.toolkit.parser.media;

import ir.belvovik.toolkit.CommandException;
import ir.belvovik.toolkit.Midlet;

import unnamed.ErrorListener;
import unnamed.ExceptionHolder;

final class MediaErrorListener implements ErrorListener{
	private final Object[] args;

	MediaErrorListener(MediaParser parser,Object[] args) {
		this.args=args;
	}

	public final void onError(ExceptionHolder e) {
		try {
			if(e.getCause() instanceof SecurityException) {
				if(args.length>3) {
					Midlet.instance.processAction(args[3].toString()); //on security error
				} else if(args.length>2) {
					Midlet.instance.processAction(args[2].toString()); //on play error
				}
			} else if(args.length>2) {
				Midlet.instance.processAction(args[2].toString()); //on play error
			}
		} catch (CommandException ignored) {
		}
	}
}

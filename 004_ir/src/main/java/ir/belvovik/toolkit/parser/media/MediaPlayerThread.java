/*
 * Prepares and starts playback for a MediaPlayerView on a background thread. On the first run it
 * builds a Player for the view's URL, realizes it, and attaches video output to the view's
 * listener if the media has video. It then sets the volume to full, registers a MediaEndListener,
 * starts playback and calls onStarted. Later runs only restart the existing player. Any exception
 * is logged and passed to the view's onError, so the view learns of both success and failure
 * through callbacks.
 */
package ir.belvovik.toolkit.parser.media;

import ir.belvovik.toolkit.parser.bluetooth.Logger;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.control.VideoControl;
import javax.microedition.media.control.VolumeControl;

final class MediaPlayerThread extends Thread {
    private final MediaPlayerView player;
	
	MediaPlayerThread(MediaPlayerView player) {
		this.player = player;		
	}

	public final void run() {
		if (MediaPlayerView.getPlayer(player) == null) {
			try {
				String guessedMimeType=MediaPlayerView.getContentType(player,MediaPlayerView.getUrl(player).toString());
				System.out.println("type: "+guessedMimeType+" "+MediaPlayerView.getUrl(player));
				// Without a guessed type the platform chooses a handler from the URL string; with
				// one, the content is read from the stream that the URL object opens.
				if (guessedMimeType == null) {
					MediaPlayerView.setPlayer(player,Manager
							.createPlayer(MediaPlayerView.getUrl(player).toString()));
				} else {
					InputStream inputStream = MediaPlayerView.getUrl(player).openStream();
					if (inputStream == null) {
						throw new IllegalArgumentException("null input");
					}
					MediaPlayerView.setPlayer(player,Manager.createPlayer(inputStream,
							guessedMimeType));
				}
				// Under MMAPI, controls can only be fetched from a realized player, so realize
				// must come before getControl.
				MediaPlayerView.getPlayer(player).realize();
				MediaPlayerView.setVideoControl(player,(VideoControl) MediaPlayerView.getPlayer(player).getControl(
						"VideoControl"));
				if (MediaPlayerView.getVideoControl(player) != null) {
					MediaPlayerView.getVideoControl(player).initDisplayMode(
							VideoControl.USE_DIRECT_VIDEO, MediaPlayerView.getListener(player));
					// Video bounds are applied after initDisplayMode, when the control has a
					// display to position.
					player.updateVideoBounds();
					MediaPlayerView.getVideoControl(player).setVisible(true);
					MediaPlayerView.getListener(player).refresh();
				}
				VolumeControl volumeControl;
				if ((volumeControl = (VolumeControl) MediaPlayerView.getPlayer(player).getControl(
						"VolumeControl")) != null) {
					try {
						volumeControl.setLevel(100);
					} catch (Exception e) {
						Logger.error(MediaPlayerView.getTag(), null, e);
					}
				}
				// The end listener is added before start so that the end of even a very short clip
				// is reported.
				MediaPlayerView.getPlayer(player).addPlayerListener(new MediaEndListener(this));
				MediaPlayerView.getPlayer(player).start();
				if (volumeControl != null) {
					try {
						volumeControl.setLevel(100);
					} catch (Exception e) {
						Logger.error(MediaPlayerView.getTag(), null, e);
					}
				}
				this.player.onStarted();
			} catch (Exception e) {
				Logger.error(MediaPlayerView.getTag(), null, e);
				this.player.onError(e);
			}
		} else {
			try {
				MediaPlayerView.getPlayer(player).start();
			} catch (Exception e) {
				Logger.error(MediaPlayerView.getTag(), null, e);
				this.player.onError(e);
			}
		}
	}

	/**
	 * Lets other classes in this package reach the view this thread drives.
	 */
	static MediaPlayerView getPlayer(MediaPlayerThread thread) {
		return thread.player;
	}
}

/*
 * Acts only on END_OF_MEDIA: the object that MediaPlayerThread.getPlayer returns for the owner is
 * released first, then fires "MediaEnd". All other events are ignored.
 */
package ir.belvovik.toolkit.parser.media;

import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

final class MediaEndListener implements PlayerListener {
	private final MediaPlayerThread owner;
	MediaEndListener(MediaPlayerThread owner){this.owner=owner;}
	public final void playerUpdate(Player ignored,String event,Object bag){
		if(PlayerListener.END_OF_MEDIA.equals(event)){
			MediaPlayerThread.getPlayer(owner).release();
			MediaPlayerThread.getPlayer(owner).fireEvent("MediaEnd");
		}
	}
}

/*
 * A widget that plays the media at url and shows a seek bar, with optional next and previous
 * buttons. start2 launches a MediaPlayerThread, and the package-level static getters and setters
 * give that thread and the helper widgets access to the private player, video control and buttons.
 * Synchronized methods guard the player field against that thread. Events 15 and 10 release the
 * player, and onError releases it before notifying each registered ErrorListener with an
 * ExceptionHolder.
 */
package ir.belvovik.toolkit.parser.media;

import ir.belvovik.net.URL;
import ir.belvovik.toolkit.Midlet;
import ir.belvovik.toolkit.parser.bluetooth.Logger;

import java.util.Vector;

import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VideoControl;

import unnamed.Container;
import unnamed.Theme;
import unnamed.ErrorListener;
import unnamed.ExceptionHolder;
import unnamed.Host;
import unnamed.Rectangle;
import unnamed.TextButton;
import unnamed.Widget;

public class MediaPlayerView extends Container {
	private static final String logTag=MediaPlayerView.class.getName();
	public String playerKey="MEDIAPLAYER";
	public String processKey="MEDIAPLAYER-PROCESS";
	public String fillKey="MEDIAPLAYER-PROCESS-FILL";
	private Player player;
	private VideoControl videoControl;
	private URL url;
	private Container parentView;
	private Host listener;
	private Widget fillStyle;
	private SeekBar progressBar;
	private TextButton nextButton,prevButton;
	private Vector errorListeners=new Vector();
	private Thread starter;
	public MediaPlayerView(URL url,Container parentView,Host listener,boolean includeNextPrev){
		this.url=url;
		this.parentView=parentView;
		this.listener=listener;
		add(progressBar=new SeekBar(this));
		if(includeNextPrev){
			// nextButton holds a RewindIcon with a RewindAction, and prevButton a ForwardIcon with
			// a ForwardAction. applyStyle assigns their NEXT and PREV styles according to text
			// direction.
			nextButton=new RewindIcon(this);
			nextButton.setActionListener(new RewindAction(this));
			add(nextButton);
			prevButton=new ForwardIcon(this);
			prevButton.setActionListener(new ForwardAction(this));
			add(prevButton);
		}
		setFocusable(true);
		setSelectable(true);
	}
	public final void applyStyle(Theme theme){
		setBackground(theme.getWidget(playerKey));
		fillStyle=theme.getWidget(fillKey);
		progressBar.setBackground(theme.getWidget(processKey));
		if(nextButton!=null){
			// In right-to-left layout nextButton takes the NEXT styles; in left-to-right layout
			// prevButton takes them.
			if(isRightToLeft()){
				nextButton.normalStyle="MEDIAPLAYER-NEXT-NORMAL";
				nextButton.pressedStyle="MEDIAPLAYER-NEXT-DOWN";
				prevButton.normalStyle="MEDIAPLAYER-PREV-NORMAL";
				prevButton.pressedStyle="MEDIAPLAYER-PREV-DOWN";
			} else {
				prevButton.normalStyle="MEDIAPLAYER-NEXT-NORMAL";
				prevButton.pressedStyle="MEDIAPLAYER-NEXT-DOWN";
				nextButton.normalStyle="MEDIAPLAYER-PREV-NORMAL";
				nextButton.pressedStyle="MEDIAPLAYER-PREV-DOWN";
			}
			nextButton.updateStyle();
			prevButton.updateStyle();
		}
		super.applyStyle(theme);
	}
	public final synchronized void start2(){
		// A start made while the previous starter thread is still alive is ignored, so only one
		// MediaPlayerThread runs at a time.
		if(starter!=null && starter.isAlive())return;
		(starter=new MediaPlayerThread(this)).start();
	}
	public final void setUrl(URL url){
		// The playing state is read before release, because release closes the player and
		// isPlaying would then return false.
		boolean play=isPlaying();
		release();
		this.url=url;
		if(play)start2();
	}
	/**
	 * pause only stops the player, so it stays open at its position until release.
	 */
	public final synchronized void pause(){
		try {
			if(player!=null)player.stop();
		} catch(MediaException e){
			Logger.error(logTag,null,e);
		}
	}
	/**
	 * If stop or close throws, the fields stay set and the error is only logged.
	 */
	public final synchronized void release(){
		if(player!=null){
			try {
				player.stop();
				player.close();
				player=null;
				videoControl=null;
				invalidate();
			} catch (Exception e){
				Logger.error(logTag,null,e);
			}
		}
	}
	public final synchronized boolean isPlaying(){
		if(player!=null)
			if(player.getState()==Player.STARTED)
				return true;
		return false;
	}
	public final void seek(int offset) throws MediaException{
		// offset is in seconds, media time in microseconds
		if(player!=null && player.getDuration()>0){
			long time=player.getMediaTime();
			time+=offset*1000000;
			time=Math.max(0,time);
			time=Math.min(player.getDuration(),time);
			if(isPlaying()){
				player.stop();
				player.setMediaTime(time);
				player.start();
			} else player.setMediaTime(time);
		}
	}
	public final void updateVideoBounds(){
		if(videoControl!=null){
			try {
				Container view=parentView;
				int x=0;
				int y=0;
				int width=view.getWidth();
				int height=view.getHeight();
				// The size comes from parentView, while x and y add up the offsets of parentView
				// and each ancestor. A parent at y 40 inside a root at y 20 gives y 60.
				do {
					x+=view.getX();
					y+=view.getY();
				} while((view=view.getParent())!=null);
				Rectangle rect=new Rectangle(x,y,width,height);
				videoControl.setDisplayLocation(rect.getX(),rect.getY());
				videoControl.setDisplaySize(rect.getWidth(),rect.getHeight());
			} catch (MediaException e){
				Logger.error(logTag,null,e);
			}
			// The overlay is hidden while the host repaints synchronously through serviceRepaints,
			// then shown again at the new bounds.
			videoControl.setVisible(false);
			listener.repaint();
			listener.serviceRepaints();
			videoControl.setVisible(true);
		}
	}
	public final void onIdle(){
		super.onIdle();
		// While a player exists, every idle call invalidates the view so it is redrawn.
		if(player!=null) invalidate();
	}
	public final void handleEvent(int type,Object bag){
		// Event 8 lays out the children. With buttons, each button is a height-by-height square at
		// one end and the seek bar fills the gap: width 200 and height 20 give a bar starting at
		// x+20 with width 160.
		if(type==8){
			Rectangle bounds=getBounds();
			int x=bounds.getX();
			int y=bounds.getY();
			int width=bounds.getWidth();
			int height=bounds.getHeight();
			if(nextButton==null) progressBar.setBounds(bounds);
			else {
				nextButton.setBounds(x,y,height,height);
				progressBar.setBounds(x+height,y,width-(height<<1),height);
				prevButton.setBounds(x+width-height,y,height,height);
			}
		} else if(type==15) release();
		else if(type==10){
			if(Midlet.instance.getCanvas().isShown()){
				release();
			}
		}
	}
	static int getProgressStep(MediaPlayerView view){
		// Divides the media time by 20,000,000 µs, with 3 as the minimum. A media time of
		// 100,000,000 µs gives 5, and an unknown time of -1 gives 3.
		if(view.player!=null && view.player.getMediaTime()!=-1L)
			return (int)Math.max(view.player.getMediaTime()/20000000L,3L);
		return 3;
	}
	static Player getPlayer(MediaPlayerView view){
		return view.player;
	}
	static URL getUrl(MediaPlayerView view){
		return view.url;
	}
	static String getContentType(MediaPlayerView view,String name){
		// A trailing ".mjf" is stripped first, so "song.mp3.mjf" maps to audio/mp3. Any other
		// extension returns null, and the view argument is not used.
		String lowerCase=name.toLowerCase();
		if(lowerCase.endsWith(".mjf"))
			lowerCase=lowerCase.substring(0,lowerCase.length()-4);
		if(lowerCase.endsWith(".wav"))return "audio/x-wav";
		if(lowerCase.endsWith(".amr"))return "audio/amr";
		if(lowerCase.endsWith(".mp3"))return "audio/mp3";
		if(lowerCase.endsWith(".au"))return "audio/basic";
		if(!lowerCase.endsWith(".midi") && !lowerCase.endsWith(".mid"))return null;
		return "audio/midi";
	}
	static Player setPlayer(MediaPlayerView view,Player player){
		view.player=player;
		return player;
	}
	static VideoControl setVideoControl(MediaPlayerView view,VideoControl videoControl){
		view.videoControl=videoControl;
		return videoControl;
	}
	static VideoControl getVideoControl(MediaPlayerView view){
		return view.videoControl;
	}
	static Host getListener(MediaPlayerView view){
		return view.listener;
	}
	static String getTag(){
		return logTag;
	}
	static TextButton getNextButton(MediaPlayerView view){
		return view.nextButton;
	}
	static TextButton getPrevButton(MediaPlayerView view){
		return view.prevButton;
	}
	/**
	 * getFirstFill and getSecondFill both always return null.
	 */
	static Widget getFirstFill(MediaPlayerView view){
		return null;
	}
	static Widget getSecondFill(MediaPlayerView view){
		return null;
	}
	static Widget getFillStyle(MediaPlayerView view){
		return view.fillStyle;
	}
	public final void addListener(ErrorListener errorListener){
		errorListeners.addElement(errorListener);
	}
	final void onStarted(){
		invalidate();
	}
	final void onError(Exception e){
		// release clears the fields only when stop and close succeed, so they are cleared again
		// here in case it failed.
		release();
		player=null;
		videoControl=null;
		// Listeners are notified in registration order, on the thread that calls onError.
		ExceptionHolder holder=new ExceptionHolder(this,e);
		for(int i=0;i<errorListeners.size();i++)
			((ErrorListener)errorListeners.elementAt(i)).onError(holder);
	}
}

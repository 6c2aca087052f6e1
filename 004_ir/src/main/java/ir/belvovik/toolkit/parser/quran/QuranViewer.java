/*
 * Shows a whole text with the current aya highlighted and plays that aya's audio. ayaIndex selects
 * a range between consecutive ayaOffsets. Changing the aya moves the highlight and scrolls to it,
 * and points the player at the URL template with the aya number filled in. The "MediaEnd" callback
 * plays an aya repeatCount times (1 to 3, set by the repeat button) and then moves on. Keys toggle
 * play, step through ayas with respect to text direction, press the repeat button, or go back.
 * Layout puts the slider on top, the text below it, and a bottom row holding the repeat button,
 * the player and the back button.
 */
package ir.belvovik.toolkit.parser.quran;

import ir.belvovik.net.URL;
import ir.belvovik.toolkit.AppConfig;
import ir.belvovik.toolkit.Midlet;
import ir.belvovik.toolkit.parser.media.MediaPlayerView;
import ir.belvovik.toolkit.parser.media.PageNavigator;

import javax.microedition.lcdui.Canvas;

import unnamed.Container;
import unnamed.Rectangle;
import unnamed.StringCallback;
import unnamed.TextButton;

public final class QuranViewer extends Container implements StringCallback{
	/**
	 * Index 0 is the header; ayas run from 1 to ayaOffsets.length-1, and the first nextAya moves
	 * from 0 to 1.
	 */
	private int ayaIndex=0;
	private int[] ayaOffsets;
	private TextList verseList;
	private String text;
	private QuranSlider slider;
	private MediaPlayerView player;
	private TextButton counterLabel;
	private TextButton ayaButton;
	private String urlTemplate;
	/**
	 * repeatCount is how many times each aya plays; repeatPass counts which play of the current
	 * aya is running.
	 */
	private int repeatCount=1;
	private int repeatPass=1;
	/**
	 * Time of the last aya switch, used to skip restarting audio on quick successive switches.
	 */
	private long lastStartTime;
	
	public QuranViewer(String text,String urlTemplate,int[] ayaOffsets) {
		this.text=text;
		this.urlTemplate=urlTemplate;
		this.ayaOffsets=ayaOffsets;
		slider=new QuranSlider(this);
		add(slider);
		verseList=new AyaSelectList(this,text);
		add(verseList);
		counterLabel=new TextButton();
		add(counterLabel);
		counterLabel.setActionListener(new BackAction(this));
		player=new MediaPlayerView(null,null,null,false);
		add(player);
		player.processKey = counterLabel.normalStyle;
		player.fillKey = counterLabel.pressedStyle;
		player.updateStyle();
		player.setFocusable(false);
		// Registers this viewer so the player's "MediaEnd" string reaches onString.
		player.addListener(this);
		ayaButton=new TextButton(toLocalDigits(repeatPass));
		ayaButton.setActionListener(new RepeatButtonAction(this));
		add(ayaButton);
	}

	public final void nextAya() {
		ayaIndex++;
		// Wraps around: with 8 offsets (7 ayas), stepping past aya 7 returns to 1.
		if(ayaIndex>=ayaOffsets.length) ayaIndex=1;
		repeatPass=1;
		updateDisplay();
	}
	
	public final void previousAya() {
		ayaIndex--;
		// Stepping back from aya 1 wraps to the last aya, ayaOffsets.length-1.
		if(ayaIndex<=0) ayaIndex=ayaOffsets.length-1;
		repeatPass=1;
		updateDisplay();
	}
	
	private static String toLocalDigits(int i) {
		return PageNavigator.toLocalDigits(i,AppConfig.getInstance().getProperty("language"));
	}
	
	private void updateDisplay() {
		if(slider!=null) QuranSlider.getSliderText(slider).setText(new StringBuffer().append(toLocalDigits(ayaIndex)).append('/').append(toLocalDigits(ayaOffsets.length-1)).toString());
		// The playing state is read before release. Audio resumes on the new URL only if it was
		// playing and more than 1500 ms have passed since the last switch.
		boolean playing=player.isPlaying();
		player.release();
		// The placeholder gets the plain decimal index, not localized digits, before the midlet
		// expands the argument.
		String url=Midlet.instance.processArg(PageNavigator.replace(urlTemplate, "{#aya_number}", Integer.toString(ayaIndex)));
		player.setUrl(new URL(url));
		if(playing && System.currentTimeMillis()-lastStartTime>1500) {
			player.start2();
		}
		lastStartTime=System.currentTimeMillis();
		int i=ayaOffsets[ayaIndex];
		// An aya ends where the next one starts; the last one ends at the end of the text.
		int e=ayaIndex<ayaOffsets.length-1?ayaOffsets[ayaIndex+1]:text.length();
		verseList.select(i,e);
		verseList.scrollTo(i,e-i);
	}
	
	public final void onString(Object source, String s) {
		if("MediaEnd".equals(s) && isShown() && player!=null) {
			// With repeatCount 3, passes 1, 2 and 3 play the same aya and then it moves on; start2
			// is called in either case.
			if(repeatPass<repeatCount) repeatPass++;
			else nextAya();
			player.start2();
		}
	}
	
	public final void handleKeyInput(int type, int keyCode, int gameAction, boolean repeated) {
		if (gameAction == Canvas.FIRE && player != null) {
			// Only key type 1 toggles playback; other FIRE types are consumed without effect.
			if (type == 1) {
				if(player.isPlaying()) player.release();
				else {
					player.start2();
				}
			}
		} else {
			onKeyAction(type, keyCode, gameAction, repeated);
			super.handleKeyInput(type, keyCode, gameAction, repeated);
		}
	}

	public final void onKeyAction(int type, int keyCode, int gameAction, boolean repeated) {
		if(type!=1) {
			return;
		}
		if(gameAction==Canvas.LEFT) {
			if(isRightToLeft()) {
				nextAya();
			} else {
				previousAya();
			}
		} else if(gameAction==Canvas.RIGHT) {
			if(isRightToLeft()) {
				previousAya();
			} else {
				nextAya();
			}
		} else if(keyCode==Canvas.KEY_NUM1) {
			ayaButton.press();
		} else if(keyCode==Canvas.KEY_NUM0) {
			//back key
			Midlet.instance.back();
		}
	}

	public final boolean handlesKey(int keyCode, int gameAction) {
		if (gameAction == Canvas.RIGHT || gameAction == Canvas.LEFT)
			return true;
		return false;
	}

	public final void handleEvent(int eventType, Object o) {
		// Layout uses the font height as the row height m. With m=20 and width 240, the repeat
		// button is 30 wide at x, the player is 180 wide at x+30, and the back button is 30 wide
		// at x+210.
		if(eventType==8) {
			Rectangle bounds;
			int x=(bounds=getBounds()).getX();
			int y=bounds.getY();
			int width=bounds.getWidth();
			int height=bounds.getHeight();
			if(width>0 && height>0) {
				int margin = getFont().getHeight();
				if (slider != null) {
					slider.setBounds(0, 0, getWidth(), slider.getPreferredSize().getHeight());
					y += slider.getHeight();
					height-=slider.getHeight();
				}
				counterLabel.setText(isRightToLeft() ? "0 >" : "< 0");
				verseList.setBounds(x,y,width,height-margin);
				// The text is rewrapped for the new width so that line offsets match what is
				// shown.
				verseList.loadVerses(width);
				ayaButton.setBounds(x,y+verseList.getHeight(),(int)(margin*1.5),margin);
				if(player!=null) player.setBounds(x+(int)(margin*1.5),y+verseList.getHeight(),width-(margin*3),margin);
				counterLabel.setBounds(x+width-(int)(margin*1.5),y+verseList.getHeight(),(int)(margin*1.5),margin);
			}
		} else if(eventType==15) {
			if(player!=null) player.release();
		} else if(eventType==10 && (Midlet.instance.getCanvas().isShown() || !isShown())) {
			if(player!=null) player.release();
		}
	}

	/**
	 * Package accessors: AyaSelectList uses the aya-related ones and RepeatButtonAction the
	 * repeat-related ones.
	 */
	static TextList getVerseList(QuranViewer viewer) {
		return viewer.verseList;
	}

	static int getAyaIndex(QuranViewer viewer) {
		return viewer.ayaIndex;
	}

	static int[] getAyaOffsets(QuranViewer viewer) {
		return viewer.ayaOffsets;
	}

	/**
	 * Takes the index as given; a call to reloadAya must follow so the highlight and audio URL
	 * match it.
	 */
	static int setAyaIndex(QuranViewer viewer, int ayaIndex) {
		viewer.ayaIndex = ayaIndex;
		return ayaIndex;
	}

	static void reloadAya(QuranViewer viewer) {
		viewer.updateDisplay();
	}

	/**
	 * Pre-increments and returns the new count, which RepeatButtonAction checks against 3.
	 */
	static int incrementRepeatCount(QuranViewer viewer) {
		return ++viewer.repeatCount;
	}

	// always resets to 1
	static int resetRepeatCount(QuranViewer viewer, int count) {
		viewer.repeatCount = 1;
		return 1;
	}

	static int getRepeatCount(QuranViewer viewer) {
		return viewer.repeatCount;
	}

	static String localizedNumber(QuranViewer viewer, int i) {
		return toLocalDigits(i);
	}

	static TextButton getAyaButton(QuranViewer viewer) {
		return viewer.ayaButton;
	}

}

package ir.belvovik.toolkit.parser.media;

import ir.belvovik.toolkit.CommandException;
import ir.belvovik.toolkit.Midlet;
import ir.belvovik.toolkit.NavigationPanel;
import ir.belvovik.toolkit.PageContainer;

import javax.microedition.lcdui.Canvas;

import unnamed.ActionEvent;
import unnamed.ActionListener;
import unnamed.Activity;
import unnamed.Container;
import unnamed.ErrorListener;
import unnamed.ExceptionHolder;
import unnamed.ListenerBase;
import unnamed.SliderContainer;
import unnamed.StringCallback;
import unnamed.TextButton;

/**
 * A page-book: a slider of pages, a player at the bottom, and play, next and send buttons that
 * keys 1, 9 and 3 also reach. Key 0 goes back.
 */
public class MediaField extends NavigationPanel implements StringCallback,
		ErrorListener, ActionListener, Activity {
	private static final String TAG = MediaField.class.getName();

	/**
	 * The playlist containing any potential subcomponents of this field
	 */
	private SliderContainer playlist;

	/**
	 * The button for playing and stopping sound items
	 */
	TextButton playButton;

	/**
	 * The button for getting the next component
	 */
	private TextButton nextButton;

	/**
	 * The media player used to play the sounds
	 */
	MediaPlayerView player;

	/**
	 * The action to perform when any error occurs
	 */
	private String securityErrorAction, errorAction;

	private TextButton sendButton;

	/**
	 * How many times to repeat each media item
	 */
	int repeatCount;

	/**
	 * The number of times the current media item is repeated
	 */
	int repeatsDone;

	/**
	 * Creates a page-book: the pages of the navigator in a slider, a player
	 * of the sound of the current page and the play (1), next (9) and send (3)
	 * buttons
	 */
	public MediaField(PageNavigator navigator, int repeatCount,
			String errorAction, String securityErrorAction) {
		super(new SliderContainer(navigator, true), true, true, false);
		this.playlist = (SliderContainer) getContent();
		this.repeatCount = repeatCount;
		// The play in progress already counts, so repeatCount is the total number of plays. With 3
		// each item plays three times; 1 or less means no repeats.
		this.repeatsDone = 1;
		this.errorAction = errorAction;
		this.securityErrorAction = securityErrorAction;
		this.player = new MediaPlayerView(null, null, Midlet.instance
				.getCanvas(), false);
		this.player.addListener((ListenerBase) this);
		this.player.addListener((ErrorListener) this);
		setBottomComponent(this.player);
		this.playButton = new TextButton("1");
		this.playButton.setActionListener(this);
		addComponent(this.playButton);
		this.nextButton = new TextButton("9");
		this.nextButton.setActionListener(this);
		addComponent(this.nextButton);
		this.sendButton = new TextButton("3");
		this.sendButton.setActionListener(this);
		addComponent(this.sendButton);
		// The link is made before showNext(), so anything the navigator does for the first page
		// finds this field.
		navigator.mediaField = this;
		this.playlist.showNext();
	}

	public final void onItemAction(ActionEvent event) {
		if (event.getSource() == this.playButton) {
			if (this.player.isPlaying())
				this.player.pause();
			else
				this.player.start2();
		} else if (event.getSource() == this.nextButton) {
			this.playlist.showNext();
		} else if (event.getSource() == this.sendButton) {
			this.showCurrentItem();
		}
	}

	public final void handleEvent(int eventId, Object data) {
		// Process the common events ...
		super.handleEvent(eventId, data);

		if (eventId == 10) {
			if ((Midlet.instance.getCanvas().isShown())
					|| (!this.isShown())) {
				// Release the player while a page is being shown
				if (this.player != null) {
					this.player.release();
				}
			}

		} else if (eventId == 15) {
			if (this.player != null)
				this.player.release();
		}
	}

	public final void handleKeyPress(int type, int keyCode, int gameAction,
			boolean directTap) {
		// Keys act only on type 1. Key 0 returns early, and handleKeyInput then skips the
		// superclass so back runs only once.
		if ((type == 1) && (keyCode == Canvas.KEY_NUM1)) {
			// Press the play button
			if (this.playButton != null)
				this.playButton.press();
		} else if ((type == 1) && (keyCode == Canvas.KEY_NUM0)) {
			Midlet.instance.back();

			return;
		} else if ((type == 1) && (keyCode == Canvas.KEY_NUM9)) {
			// Press the next button
			if (this.nextButton != null)
				this.nextButton.press();
		} else if ((type == 1) && (keyCode == Canvas.KEY_NUM3)) {
			System.out.println("send!");
			// Show the current item
			if (this.sendButton != null)
				this.showCurrentItem();
		}
	}

	/**
	 * Handles the key input sent to this container. The fire key toggles
	 * playback; other keys are passed to the superclass.
	 * 
	 * @param eventId
	 *            the triggering event
	 * @param keyCode
	 *            the key code that caused this event
	 * @param gameAction
	 *            the game action of the key
	 * @param fromCover
	 *            passed on to the superclass
	 */
	public final void handleKeyInput(int eventId, int keyCode, int gameAction,
			boolean fromCover) {
		// Fire releases the player instead of pausing it as the 1 key does, and only type 1 acts.
		if ((gameAction == Canvas.FIRE) && (this.player != null)) {
			if (eventId == 1) {
				if (this.player.isPlaying()) {
					this.player.release();
				} else {
					this.player.start2();
				}
			}
		} else {
			this.handleKeyPress(eventId, keyCode, gameAction, fromCover);
			// 0 went back in handleKeyPress
			if (keyCode != Canvas.KEY_NUM0)
				super.handleKeyInput(eventId, keyCode, gameAction, fromCover);
		}
	}

	/**
	 * Repeating returns before the reset, so repeatsDone keeps counting. Moving to the next page
	 * or releasing at the last one resets it to 1.
	 */
	public final void onString(Object sound, String command) {
		if ("MediaEnd".equals(command)) {
			if ((isActive()) && (this.player != null)) {
				// If the value should be repeated more times, repeat it. Else
				// continue to the next sound, if it exists
				if (this.repeatsDone < this.repeatCount) {
					this.repeatsDone++;
					this.player.start2();

					return;
				} else if (this.playlist.getNavigator().hasNext()) {
					this.playlist.showNext();
					this.player.start2();
				} else {
					this.player.release();
				}

				this.repeatsDone = 1;
			}
		}
	}

	public final void onError(ExceptionHolder ex) {
		try {
			// A SecurityException uses securityErrorAction and falls back to errorAction. A
			// CommandException from either action is swallowed.
			if (ex.getCause() instanceof SecurityException) {
				if (this.securityErrorAction != null) {
					// Execute the security error action
					Midlet.instance.processAction(this.securityErrorAction);

					return;
				} else if (this.errorAction != null) {
					// Execute the generic error action
					Midlet.instance.processAction(this.errorAction);
				}
			} else {
				// Execute the generic error action
				if (this.errorAction != null)
					Midlet.instance.processAction(this.errorAction);
			}
		} catch (CommandException e) {
		}
	}

	/**
	 * Displays the current item of the playlist, if it is a page: the page
	 * made again from the template, the book keeping its own.
	 */
	public void showCurrentItem() {
		// loadPage() builds a fresh page on every call. It returns null with no template or on
		// failure, and then nothing is shown.
		Container comp = ((PageNavigator) this.playlist.getNavigator())
				.loadPage();

		if (comp != null) {
			if (comp instanceof PageContainer) {
				// Show the current page
				Midlet.instance.getPaging().show(comp);
			}
		}
	}
}

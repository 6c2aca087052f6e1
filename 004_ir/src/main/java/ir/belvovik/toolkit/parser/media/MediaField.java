package ir.belvovik.toolkit.parser.media;

import ir.belvovik.toolkit.CommandException;
import ir.belvovik.toolkit.Midlet;
import ir.belvovik.toolkit.NavigationPanel;
import ir.belvovik.toolkit.PageContainer;

import javax.microedition.lcdui.Canvas;

import unnamed.Activity;
import unnamed.Container;
import unnamed.ErrorListener;
import unnamed.ExceptionHolder;
import unnamed.Owner;
import unnamed.Page;
import unnamed.StringCallback;
import unnamed.TextButton;

public class MediaField extends NavigationPanel implements StringCallback,
		ErrorListener, Activity {
	private static final String TAG = MediaField.class.getName();

	/**
	 * The playlist containing any potential subcomponents of this field
	 */
	private Owner playlist;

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

	public final void handleEvent(int eventId, Object data) {
		// Process the common events ...
		super.handleEvent(eventId, data);

		if (eventId == 10) {
			if ((Midlet.instance.getCanvas().isShown())
					|| ((this.getPage() != null) && (!this.getPage()
							.isFinished()))) {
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

	public final void handleKeyPress(int type, int keyCode, int src,
			boolean directTap) {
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
	 * @param charValue
	 *            the char value
	 * @param keyCode
	 *            the key code that caused this event
	 * @param fromCover
	 *            passed on to the superclass
	 */
	public final void handleKeyInput(int eventId, int charValue, int keyCode,
			boolean fromCover) {
		if ((keyCode == 8) && (this.player != null)) {
			if (eventId == 1) {
				if (this.player.isPlaying()) {
					this.player.release();
				} else {
					this.player.start2();
				}
			}
		} else {
			super.handleKeyInput(eventId, charValue, keyCode, fromCover);
		}
	}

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
					this.playlist.restart();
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
	 * Displays the current item of the playlist, if it is a page.
	 */
	public void showCurrentItem() {
		Container comp = this.playlist.getCurrentComponent();

		if (comp != null) {
			if (comp instanceof Page) {
				// Show the current page
				PageContainer.show((Page) comp);
			}
		}
	}
}

package ir.belvovik.toolkit.parser.media;

import ir.belvovik.toolkit.Midlet;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Display;

import unnamed.Toggleable;

/**
 * A scheduled task which flashes the display backlight
 * 
 */
final class BacklightFlasher extends TimerTask implements Toggleable {
	/**
	 * The number of flashes remaining
	 */
	private int flashesLeft;

	/**
	 * The flash duration
	 */
	private int flashPeriod;

	/**
	 * The active display
	 */
	private Display display;

	/**
	 * The timer running this flasher
	 */
	private Timer timer;

	/**
	 * Creates a new instance of BacklightFlasher
	 * 
	 * @param command
	 *            the command causing this instance to be created
	 * 
	 * @param flashCount
	 *            the number of flashes
	 * 
	 * @param flashPeriod
	 *            the duration of each flash
	 * 
	 * @param timer
	 *            the timer running this flasher
	 */
	public BacklightFlasher(MediaCommand command, int flashCount, int flashPeriod, Timer timer) {
		// The timer should run only this flasher, because stopping cancels the whole timer and not
		// just this task.
		this.flashesLeft = flashCount;
		this.timer = timer;
		this.flashPeriod = flashPeriod;
		this.display = Display.getDisplay(Midlet.instance);

		// Register this flasher as a listener of the canvas
		Midlet.instance.getCanvas().addListener(this);
	}

	/**
	 * The count drops before the check, so flashCount N gives N flashes and the next run stops.
	 * For 2, runs one and two flash and run three stops. A count of 0 or less stops on the first
	 * run.
	 */
	public final void run() {
		// Check if we're done flashing
		this.flashesLeft--;

		if (this.flashesLeft < 0) {
			this.stopFlashing();
		} else {
			// Flash the backlight
			this.display.flashBacklight(this.flashPeriod);
		}
	}

	/**
	 * Stops and cleans up the flashing process
	 */
	private void stopFlashing() {
		// Remove this listener
		Midlet.instance.getCanvas().removeListener(this);

		// Remove ourselves from the scheduler and end its thread
		this.cancel();
		// Cancelling the timer also ends its thread and drops any other task scheduled on it.
		this.timer.cancel();

		// Turn off the flashing if it hasn't finished
		this.display.flashBacklight(0);
	}

	/**
	 * Any query through Toggleable ends the flashing, and the method still answers true.
	 */
	public final boolean isEnabled() {
		this.stopFlashing();

		return true;
	}

	public final boolean isVisible() {
		this.stopFlashing();

		return true;
	}
}

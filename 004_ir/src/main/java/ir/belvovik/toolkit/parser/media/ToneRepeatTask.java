/*
 * A TimerTask that replays the alert type currently stored on its MediaCommand and cancels its own
 * Timer once the count taken from args[2] is used up. The check follows each play, so a count of n
 * sounds n+1 times; a count of 2 plays three times.
 */
package ir.belvovik.toolkit.parser.media;

import ir.belvovik.toolkit.Midlet;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Display;

final class ToneRepeatTask extends TimerTask {
	private int remainingRepeats;
	private final String[] args;
	private final Timer timer;
	private final MediaCommand command;
	ToneRepeatTask(MediaCommand command,String[] args,Timer timer){
		this.command=command;
		this.args=args;
		this.timer=timer;
		remainingRepeats=PageNavigator.parseInt(
			Midlet.instance.processArg(this.args[2]));
	}
	public final void run(){
		MediaCommand.getAlertType(command).playSound(Display.getDisplay(Midlet.instance));
		if(--remainingRepeats<0){
			// Cancelling the Timer also discards this task, so no further runs happen.
			timer.cancel();
		}
	}
}

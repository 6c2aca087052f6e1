/*
 * Executes the media script commands playtone, play, stop and flash. playtone plays a system alert
 * sound once, or schedules repeats through a ToneRepeatTask on a new Timer. play opens the
 * location through URL, creates and realizes an MMAPI Player, then starts it. stop closes that
 * player, which is held in a static field, so a single sound is tracked across all instances.
 * flash schedules a BacklightFlasher. Every result is a string, and exceptions are logged rather
 * than thrown.
 */
package ir.belvovik.toolkit.parser.media;

import ir.belvovik.net.URL;
import ir.belvovik.toolkit.Midlet;
import ir.belvovik.toolkit.ResultHandler;
import ir.belvovik.toolkit.parser.bluetooth.Logger;

import java.io.InputStream;
import java.util.Timer;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public class MediaCommand implements ResultHandler {
	private static final String logTag=MediaCommand.class.getName();
	private AlertType alertType;
	private static Player player=null;
	public final Object handle(String name,String[] arguments){
		if("playtone".equals(name)){
			//
			// playtone:type
			// or
			// playtone:type:period:count[:delay]
			// repeats the tone every period ms, count more times, after delay ms
			//
			if(arguments.length>0){
				try {
					String type=Midlet.instance.processArg(arguments[0]);
					// The alert type is an instance field because ToneRepeatTask reads it back
					// later through getAlertType.
					alertType=null;
					if("alarm".equals(type)){
						alertType=AlertType.ALARM;
					} else if("confirmation".equals(type)){
						alertType=AlertType.CONFIRMATION;
					} else if("error".equals(type)){
						alertType=AlertType.ERROR;
					} else if("info".equals(type)){
						alertType=AlertType.INFO;
					} else if("warning".equals(type)){
						alertType=AlertType.WARNING;
					}
					// An unknown type name returns "false" without playing anything.
					if(alertType==null) return "false";
					// Repeating needs at least three arguments: arguments[1] is the period,
					// arguments[2] the count read by ToneRepeatTask, and the optional arguments[3]
					// the initial delay. For example, "info:500:2:1000" waits 1000 ms, then plays
					// every 500 ms.
					if(arguments.length>2){
						String value=Midlet.instance.processArg(arguments[1]);
						// A value that is not numeric after toLatinDigits makes parseInt throw,
						// and the command then returns "false".
						int repeatDuration=Integer.parseInt(PageNavigator.toLatinDigits(value));
						int repeatInterval=0;
						if(arguments.length>3){
							value=Midlet.instance.processArg(arguments[3]);
							repeatInterval=Integer.parseInt(PageNavigator.toLatinDigits(value));
						}
						Timer timer=new Timer();
						timer.schedule(new ToneRepeatTask(this,arguments,timer),
							repeatInterval,repeatDuration);
						// A scheduled repeat returns an empty string, not "true".
						return "";
					} else {
						alertType.playSound(Display.getDisplay(Midlet.instance));
						return "true";
					}
				} catch (Exception e){
					Logger.error(logTag,null,e);
				}
				return "false";
			}
		} else if("play".equals(name)){
			/**
			play:location[:content type[:volume[:loop count[:stop listener[:stop previous]]]]]
			The content type is taken from the file extension when it is not given.
			Supported Audio Media:
				audio/amr .amr
				audio/basic .au
				audio/mp3 .mp3
				audio/midi .midi .mid
				audio/x-wav .wav
			*/
			if(arguments.length>0){
				try {
					String loc=Midlet.instance.processArg(arguments[0]);
					String type=null;
					if(arguments.length>1){
						type=Midlet.instance.processArg(arguments[1]);
					}
					// Without a content type, the file extension decides it. An unknown extension
					// leaves the type null for createPlayer.
					if(type==null || type.length()==0){
						String lowerCase=loc.toLowerCase();
						if(lowerCase.endsWith(".wav"))type="audio/x-wav";
						else if(lowerCase.endsWith(".amr"))type="audio/amr";
						else if(lowerCase.endsWith(".mp3"))type="audio/mp3";
						else if(lowerCase.endsWith(".au"))type="audio/basic";
						else if(lowerCase.endsWith(".midi") || lowerCase.endsWith(".mid"))
							type="audio/midi";
					}
					String loud=arguments.length>2?
						Midlet.instance.processArg(arguments[2]):null;
					// loopTimes stays 1 when arguments[3] is absent or not a number.
					int loopTimes=1;
					if(arguments.length>3){
						try {
							loopTimes=Integer.parseInt(
								Midlet.instance.processArg(arguments[3]));
						} catch (Exception e){}
					}
					// The current player is stopped unless a sixth argument is present and is not
					// exactly "true". That argument is compared raw, without processArg.
					if(arguments.length<6 || "true".equals(arguments[5]))
						handle("stop",new String[]{});
					InputStream in=new URL(loc).openStream();
					Player made=null;
					// If creating or realizing fails, both the stream and the player are closed
					// before the exception is rethrown, and the static field is left unchanged.
					try {
						made=Manager.createPlayer(in,type);
						made.realize();
					} catch(Exception e){
						// a sound that cannot be played: let go of what was opened
						if(in!=null)in.close();
						if(made!=null)made.close();
						throw e;
					}
					// Only a player that was realized successfully replaces the static field.
					player=made;
					player.setLoopCount(loopTimes);
					if(loud!=null && loud.length()>0){
						try {
							// A volume error is only logged, and playback still starts.
							VolumeControl volume=(VolumeControl)player.getControl("VolumeControl");
							volume.setLevel(PageNavigator.parseInt(loud));
						} catch(Exception e){
							Logger.error(logTag,null,e);
						}
					}
					player.start();
					// Only the exact value "true" in arguments[4] registers a StopListener on the
					// canvas.
					if(arguments.length>4){
						boolean fullScreen="true".equals(
							Midlet.instance.processArg(arguments[4]));
						if(fullScreen){
							Midlet.instance.getCanvas().
								addListener(new StopListener(this));
						}
					}
				} catch (Exception e){
					Logger.error(logTag,null,e);
				}
			}
		} else if("stop".equals(name)){
			// Returns "true" only when a player existed and stopped and closed without error. The
			// field is cleared only on that success.
			if(player!=null){
				try {
					player.stop();
					player.close();
					player=null;
					return "true";
				} catch (Exception e){
					Logger.error(logTag,null,e);
				}
				return "false";
			}
			return "false";
		} else if("flash".equals(name)){
			// flash:value:duration
			if(arguments.length>1){
				try {
					// arguments[0] is the count and arguments[1] the duration in ms. The first run
					// comes after one duration, then runs repeat every two durations: 250 gives
					// runs at 250, 750 and 1250 ms.
					int flashCount=Integer.parseInt(Midlet.instance.processArg(arguments[0]));
					int duration=Integer.parseInt(Midlet.instance.processArg(arguments[1]));
					Timer timer=new Timer();
					timer.schedule(new BacklightFlasher(this,flashCount,duration,timer),
						duration,duration<<1);
				} catch (Exception e){
					Logger.error(logTag,null,e);
				}
			}
		}
		return "";
	}
	/**
	 * A later playtone on the same instance changes the sound played by repeats that are still
	 * scheduled.
	 */
	static AlertType getAlertType(MediaCommand command){
		return command.alertType;
	}
}

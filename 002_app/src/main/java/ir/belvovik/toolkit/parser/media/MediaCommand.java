/*
 * Runs sound, tone and backlight script commands for the device. "playtone" plays a system alert
 * sound once, or repeats it on a Timer. "play" builds and starts a media Player from a resource
 * address. "stop" closes that Player. "flash" blinks the backlight until a count runs out or the
 * user presses a key or touches the screen. The Player is static, so one sound at a time is shared
 * by every instance: a new "play" stops the old one through "stop" unless told not to.
 */
package ir.belvovik.toolkit.parser.media;

import app.map.InputListener;
import app.map.Logger;
import app.map.ResourceUrl;
import app.map.ScriptCommand;
import app.map.StringUtils;
import app.map.Widget;

import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

import belvovik.golestansadi;

/**
 * The return value is "true"/"false" for the outcome where one is known, and "" otherwise,
 * including a started repeating tone, "play" and "flash".
 */
public class MediaCommand implements ScriptCommand {
  private static final String tag = MediaCommand.class.getName();
  private static Player player = null;
  /**
   * Instance field read by repeating tone tasks at every run, so a later playtone on the same
   * instance changes what an active repeat plays.
   */
  private AlertType alertType;

  public Object execute(String command, final String[] args) {
    if ("playtone".equals(command)) {
      if (args.length > 0) {
        try {
          final String type = golestansadi.instance.evaluate(args[0]);
          alertType = null;
          if ("alarm".equals(type)) {
            alertType = AlertType.ALARM;
          }
          else if ("confirmation".equals(type)) {
            alertType = AlertType.CONFIRMATION;
          }
          else if ("error".equals(type)) {
            alertType = AlertType.ERROR;
          }
          else if ("info".equals(type)) {
            alertType = AlertType.INFO;
          }
          else if ("warning".equals(type)) {
            alertType = AlertType.WARNING;
          }
          // An unknown tone name returns "false" before anything plays.
          if (alertType == null) {
            return "false";
          }

          // repeat the tone on a timer
          if (args.length > 2) {
            final int period = StringUtils.parseInt(golestansadi.instance.evaluate(args[1]));
            int delay = 0;
            if (args.length > 3) {
              delay = StringUtils.parseInt(golestansadi.instance.evaluate(args[3]));
            }
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
              int remaining = StringUtils.parseInt(golestansadi.instance.evaluate(args[2]));
              public void run() {
                getAlertType(MediaCommand.this).playSound(Display.getDisplay(golestansadi.instance));
                remaining--;
                // The task stops once remaining drops below zero, so a counter of 2 plays at
                // remaining 2, 1 and 0, three times in all.
                if (remaining < 0) {
                  timer.cancel();
                }
              }
            }, delay, period);
          }
          else {
            alertType.playSound(Display.getDisplay(golestansadi.instance));
            return "true";
          }
        }
        catch (Exception ex) {
          Logger.log(tag, null, ex);
          return "false";
        }
      }
    }
    else if ("play".equals(command)) {
      if (args.length > 0) {
        try {
          final String address = golestansadi.instance.evaluate(args[0]);
          String type = args.length > 1 ? golestansadi.instance.evaluate(args[1]) : null;
          // With no type given, it is taken from the address ending: ".mp3" gives "audio/mp3". An
          // unknown ending leaves type null for createPlayer.
          if (type == null || type.length() == 0) {
            String lowerAddress = address.toLowerCase();
            if (lowerAddress.endsWith(".wav")) {
              type = "audio/x-wav";
            }
            else if (lowerAddress.endsWith(".amr")) {
              type = "audio/amr";
            }
            else if (lowerAddress.endsWith(".mp3")) {
              type = "audio/mp3";
            }
            else if (lowerAddress.endsWith(".au")) {
              type = "audio/basic";
            }
            else if (lowerAddress.endsWith(".midi") || lowerAddress.endsWith(".mid")) {
              type = "audio/midi";
            }
          }
          final String volume = args.length > 2 ? golestansadi.instance.evaluate(args[2]) : null;
          // args[3] sets the loop count; a missing or unreadable value keeps 1.
          int loop = 1;
          if (args.length > 3) {
            try {
              loop = Integer.parseInt(golestansadi.instance.evaluate(args[3]));
            }
            catch (Exception ex) {
            }
          }
          // Without args[5], or with args[5] equal to the literal "true", any current sound is
          // stopped first. args[5] is compared without evaluation.
          if (args.length < 6 || "true".equals(args[5])) {
            execute("stop", new String[0]);
          }
          ResourceUrl url = new ResourceUrl(address);
          InputStream in = url.openInputStream();
          Player made = null;
          // If creating or realizing the Player fails, the opened stream and Player are closed and
          // the error is rethrown to the outer catch, which logs it. The static player keeps its
          // earlier value.
          try {
            made = Manager.createPlayer(in, type);
            made.realize();
          }
          catch (Exception ex) {
            // a sound that cannot be played: let go of what was opened
            if (in != null) {
              in.close();
            }
            if (made != null) {
              made.close();
            }
            throw ex;
          }
          player = made;

          //loop
          player.setLoopCount(loop);
          // args[2] is the volume level given to VolumeControl. A failure here is logged and
          // playback still starts.
          if (volume != null && volume.length() > 0) {
            try {
              //volume
              VolumeControl vc = (VolumeControl) player.
                  getControl("VolumeControl");
              vc.setLevel(StringUtils.parseInt(volume));
            }
            catch (Exception ex) {
              Logger.log(tag, null, ex);
            }
          }
          player.start();
          // When args[4] evaluates to "true", the first key or pointer event stops playback and
          // removes the listener. Returning false lets the event reach other handlers.
          if (args.length > 4 && "true".equals(golestansadi.instance.evaluate(args[4]))) {
            golestansadi.instance.getInputManager().addListener(new InputListener() {
              public boolean handleKey(int key, int code, boolean long_press) {
                finish();
                return false;
              }

              public boolean handlePointer(int mode, int x, int y, long when,
                  Widget.PointerOwner from) {
                finish();
                return false;
              }

              void finish() {
                golestansadi.instance.getInputManager().removeListener(this);
                execute("stop", new String[0]);
              }
            });
          }
        }
        catch (Exception ex) {
          Logger.log(tag, null, ex);
        }
      }
    }
    else if ("stop".equals(command)) {
      // Returns "false" when nothing is playing or closing fails; on success the static player is
      // cleared.
      if (player != null) {
        try {
          player.stop();
          player.close();
          player = null;
          return "true";
        }
        catch (Exception ex) {
          Logger.log(tag, null, ex);
          return "false";
        }
      }
      else {
        return "false";
      }
    }
    else if ("flash".equals(command) && args.length > 1) {
      try {
        final int number = Integer.parseInt(golestansadi.instance.evaluate(args[0]));
        final int duration = Integer.parseInt(golestansadi.instance.evaluate(args[1]));
        Timer timer = new Timer();
        // The first tick comes after one duration and then every two durations, so each flash of
        // the given length is followed by an equal pause.
        timer.schedule(new FlashTask(number, duration, timer), duration, duration * 2);
      }
      catch (Exception ex) {
        Logger.log(tag, null, ex);
      }
    }

    return "";
  }

  /**
   * Counts down backlight flashes and stops early on user input. It is also an InputListener that
   * registers itself when built.
   */
  private class FlashTask extends TimerTask implements InputListener {
    int count;
    Display display;
    int flashDuration;
    Timer timer;

    public FlashTask(int number, int duration, Timer timer) {
      count = number;
      this.timer = timer;
      flashDuration = duration;
      display = Display.getDisplay(golestansadi.instance);
      golestansadi.instance.getInputManager().addListener(this);
    }

    public void run() {
      // Decrementing before the check gives exactly number flashes: 3 flashes at counts 2, 1 and
      // 0, and finishes at -1.
      count--;
      if (count < 0) {
        finish();
      }
      else {
        display.flashBacklight(flashDuration);
      }
    }

    /**
     * Removes the listener, cancels the task and its Timer, and turns the backlight flash off with
     * a duration of 0.
     */
    private void finish() {
      golestansadi.instance.getInputManager().removeListener(this);
      cancel();
      timer.cancel();
      display.flashBacklight(0);
    }

    /**
     * Returning true consumes the key or pointer event that stopped flashing.
     */
    public boolean handleKey(int eventType, int keyCode, boolean virtual) {
      finish();
      return true;
    }

    public boolean handlePointer(int eventType, int x, int y, long time,
                                 Widget.PointerOwner pointerOwner) {
      finish();
      return true;
    }
  }

  public static AlertType getAlertType(MediaCommand media) {
    return media.alertType;
  }

}

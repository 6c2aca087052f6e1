package unnamed;

import java.util.Timer;
import java.util.TimerTask;

/**
 * a keyrepeater repeats a key while it is pressed. it is created using a text. 
 * a keyrepeater's name and type define its style. a keyrepeater also contains
 * an array of key codes; pressing it again quickly moves on to the next code.
 */
final class KeyRepeater extends TextButton implements StringCallback {

	/** initial repetition delay, also the interval for a repeated press. */
	private static int DEFAULT_DELAY = 800;

	/** repetition period. */
	private static int DEFAULT_PERIOD = 100;

	/** timer used for task scheduling. */
	private static Timer timer = new Timer();

	/** press task. */
	private TimerTask task;

	/** keys to repeat. */
	private int[] keyCodes;

	/** initial repetition delay. */
	private long initialDelay;

	/** repetition period. */
	private long period;

	/** the time at which last key was repeated. */
	private long lastPressTime = 0;

	/** array index of selected keys. */
	private int index = 0;

	/** key code of the selected key. */
	private int currentCode = 0;


/** contructs a keyrepeater using default values.
 * @param text caption of the key.
 * @param keyCodes these will be used one after the other when the user presses the key again quickly.
 * @param transformText  true to use the control key styles.
 */
	public KeyRepeater(String text, int[] keyCodes, boolean transformText){
		// 800 ms before the first repeat, then every 100 ms.
		this(text, keyCodes, DEFAULT_DELAY, DEFAULT_PERIOD, transformText);
	}


	/** contructs a keyrepeater using custom values. */
	private KeyRepeater(String text, int[] keyCodes, long initialDelay, long period, boolean transformText){
		super(text);

		addListener(this);
		focusedStyle = null;

		this.keyCodes = keyCodes;
		this.initialDelay = initialDelay;
		this.period = period;

		if (transformText) {
			// "Del" gets its own control style.
			if ("Del".equals(text)) {
				normalStyle = "KEYBOARD-CONTROL2";
				pressedStyle = "KEYBOARD-CONTROL2-DOWN";
			} else {
				normalStyle = "KEYBOARD-CONTROL";
				pressedStyle = "KEYBOARD-CONTROL-DOWN";
			}
		} else {
			normalStyle = "KEYBOARD";
			pressedStyle = "KEYBOARD-DOWN";
		}
		updateStyle();
	}


	public final int[] getKeyCodes(){
		return keyCodes;
	}


	public final void setKeyCodes(int[] keyCodes) {
		this.keyCodes = keyCodes;
	}


  /** called when the button is pressed. also schedules repetition tasks. */
	public final void onString(Object _sender, String _name) {
		if (_name.equals("State") && keyCodes != null) {
			if (isPressed()) {
				long currentTime = System.currentTimeMillis();
				// multi-tap: a press within DEFAULT_DELAY of the last one moves to the next code,
				// wrapping around. With three codes, four quick presses give the 1st, 2nd, 3rd,
				// then the 1st again. A single code always restarts at index 0.
				if (currentTime - lastPressTime > DEFAULT_DELAY || keyCodes.length == 1) {
					index = 0;
					currentCode = keyCodes[index];
					// 1 = key press
					fireKey(1, currentCode);
				} else {
					index ++;
					if (index > keyCodes.length - 1) {
						index = 0;
					}
					currentCode = keyCodes[index];
					// also cancels the previous repeat task.
					pressKey(currentCode);
				}
				lastPressTime = currentTime;
				// a fresh task each press, because Timer.schedule throws IllegalStateException for
				// a task that was already scheduled or cancelled. The timer is static, so all
				// repeaters share one thread.
				task = new RepeatTask(this);
				timer.schedule(task, initialDelay, period);
			} else {
				// stop repeating before sending the release of the last chosen code.
				if (task != null) {
					task.cancel();
				}
				// 2 = key release
				fireKey(2, currentCode);
			}
		}
	}

	/**
	 * fires a press and release of code -8 before pressing the new code.
	 */
	private void pressKey(int keyCode) {
		fireKey(1, - 8);
		fireKey(2, - 8);
		fireKey(1, keyCode);
		if (task != null) {
			task.cancel();
		}
	}

	static int[] keyCodesOf(KeyRepeater repeater) {
		return repeater.keyCodes;
	}

	/**
	 * package-level access to pressKey.
	 */
	static void triggerPress(KeyRepeater repeater, int keyCode) {
		repeater.pressKey(keyCode);
	}

}

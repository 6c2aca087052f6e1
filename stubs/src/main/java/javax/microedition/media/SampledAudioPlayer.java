/*
 * Stand-in for MicroEmulator 2.0.4's wav player, javax.microedition.media.SampledAudioPlayer of
 * microemulator-2.0.4.jar, which its Manager.createPlayer(InputStream, type) creates for
 * audio/x-wav, audio/basic and audio/mpeg. That one answers 0 from getDuration() and getState()
 * and closes itself on any stop. This one has the same name (target/stubs stands first on the
 * emulator's class path) and the members Manager and the program call. It reads the whole sound,
 * plays it through Java Sound (javax.sound.sampled) on a line that its own thread feeds at the
 * sound's rate (so that a null audio device, which takes any amount at once, plays it in its
 * real time too), and answers from what it has played: the length, the media time, the MMAPI
 * state (UNREALIZED, REALIZED, PREFETCHED, STARTED, CLOSED). stop() pauses where it is,
 * start() goes on from there (from the start after the end), setMediaTime() moves, the loop
 * count repeats, and the listeners get END_OF_MEDIA at the end. Not part of the application JAR.
 */
package javax.microedition.media;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.SourceDataLine;

import org.microemu.MIDletBridge;

class SampledAudioPlayer implements Player, Runnable {
	private String type;
	private AudioFormat format;
	private byte[] data;
	private long frames;
	private int state = UNREALIZED;
	private int loopCount = 1;
	/** the frame where playing goes on; while playing, the one it started from */
	private long frame;
	private SourceDataLine line;
	private volatile Thread feeder;
	private final Vector listeners = new Vector();

	/** reads the sound; false if Java Sound cannot read it (realize() then fails) */
	public boolean open(InputStream in, String type) {
		this.type = type;
		try {
			AudioInputStream audio = AudioSystem.getAudioInputStream(new BufferedInputStream(in));
			AudioFormat f = audio.getFormat();
			if (f.getEncoding() != AudioFormat.Encoding.PCM_SIGNED) {
				// as MicroEmulator's player: decode to 16-bit signed PCM
				audio = AudioSystem.getAudioInputStream(new AudioFormat(AudioFormat.Encoding.PCM_SIGNED,
						f.getSampleRate(), 16, f.getChannels(), f.getChannels() * 2, f.getSampleRate(), false), audio);
			}
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = audio.read(buffer)) > 0;)
				bytes.write(buffer, 0, n);
			format = audio.getFormat();
			data = bytes.toByteArray();
			frames = data.length / format.getFrameSize();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public synchronized void realize() throws MediaException {
		if (state == CLOSED)
			throw new IllegalStateException("closed");
		if (data == null)
			throw new MediaException("cannot read the " + type + " sound");
		if (state == UNREALIZED)
			state = REALIZED;
	}

	public synchronized void prefetch() throws MediaException {
		realize();
		if (state == REALIZED)
			state = PREFETCHED;
	}

	public synchronized void start() throws MediaException {
		prefetch();
		if (state == STARTED)
			return;
		try {
			line = AudioSystem.getSourceDataLine(format);
			line.open(format);
			line.start();
		} catch (Exception e) {
			line = null;
			throw new MediaException(e.toString());
		}
		if (frame >= frames)
			frame = 0;
		state = STARTED;
		feeder = new Thread(this);
		feeder.start();
	}

	public synchronized void stop() throws MediaException {
		if (state != STARTED)
			return;
		frame = playedFrame();
		state = PREFETCHED;
		endLine();
	}

	/** writes the sound to the line, no faster than it plays, then tells the end */
	public void run() {
		SourceDataLine out;
		long from;
		synchronized (this) {
			out = line;
			from = frame;
		}
		float rate = format.getFrameRate();
		int size = format.getFrameSize();
		int chunk = Math.max(1, (int) (rate / 20));
		long begin = System.currentTimeMillis();
		long fed = 0;
		int loops = loopCount;
		try {
			while (feeder == Thread.currentThread()) {
				long ahead = fed - (long) ((System.currentTimeMillis() - begin) * rate / 1000);
				if (from >= frames && loops == 1) {
					if (ahead <= 0)
						break;
				} else if (from >= frames) {
					from = 0;
					if (loops > 1)
						loops--;
					continue;
				} else if (ahead < rate / 4) {
					int n = (int) Math.min(chunk, frames - from);
					out.write(data, (int) from * size, n * size);
					from += n;
					fed += n;
					continue;
				}
				Thread.sleep(20);
			}
			if (feeder == Thread.currentThread())
				out.drain();
		} catch (InterruptedException e) {
		}
		synchronized (this) {
			if (feeder != Thread.currentThread())
				return;
			frame = frames;
			state = PREFETCHED;
			endLine();
		}
		for (int i = 0; i < listeners.size(); i++)
			((PlayerListener) listeners.elementAt(i)).playerUpdate(this, PlayerListener.END_OF_MEDIA,
					new Long(getDuration()));
	}

	/** the frame the sound stands at: while playing, from the frames the line has played */
	private long playedFrame() {
		if (state != STARTED || frames == 0)
			return frame;
		long played = line.getLongFramePosition();
		if (frame + played <= frames)
			return frame + played;
		return loopCount == 1 ? frames : (frame + played) % frames;
	}

	private void endLine() {
		feeder = null;
		if (line != null) {
			line.stop();
			line.flush();
			line.close();
			line = null;
		}
	}

	public synchronized long setMediaTime(long now) throws MediaException {
		if (state == UNREALIZED || state == CLOSED)
			throw new IllegalStateException("not realized");
		boolean playing = state == STARTED;
		stop();
		frame = Math.max(0, Math.min(frames, (long) (now / 1000000.0 * format.getFrameRate())));
		if (playing)
			start();
		return getMediaTime();
	}

	public synchronized long getMediaTime() {
		if (state == CLOSED || format == null)
			return TIME_UNKNOWN;
		return (long) (playedFrame() * 1000000.0 / format.getFrameRate());
	}

	public synchronized long getDuration() {
		if (format == null)
			return TIME_UNKNOWN;
		return (long) (frames * 1000000.0 / format.getFrameRate());
	}

	public synchronized int getState() {
		return state;
	}

	public synchronized void setLoopCount(int count) {
		if (count == 0)
			throw new IllegalArgumentException("loop count 0");
		loopCount = count;
	}

	public synchronized void deallocate() {
		if (state == STARTED) {
			frame = playedFrame();
			endLine();
		}
		if (state == STARTED || state == PREFETCHED)
			state = REALIZED;
	}

	public synchronized void close() {
		endLine();
		state = CLOSED;
		MIDletBridge.removeMediaPlayer(this);
	}

	public String getContentType() {
		return type;
	}

	public void addPlayerListener(PlayerListener listener) {
		listeners.addElement(listener);
	}

	public void removePlayerListener(PlayerListener listener) {
		listeners.removeElement(listener);
	}

	public Control[] getControls() {
		return new Control[0];
	}

	public Control getControl(String name) {
		return null;
	}
}

/*
 * Stand-in for the MMAPI (JSR-135) interface javax.microedition.media.control.VideoControl,
 * which MicroEmulator 2.0.4 lacks. Only the members the app calls are declared. It lies on the
 * emulator's class path, never in the app JAR; MicroEmulator's players hand out no such control
 * (getControl("VideoControl") returns null), so the app plays sound only.
 */
package javax.microedition.media.control;

import javax.microedition.media.Control;
import javax.microedition.media.MediaException;

public interface VideoControl extends Control {
	int USE_DIRECT_VIDEO = 1;

	Object initDisplayMode(int mode, Object arg);

	void setDisplayLocation(int x, int y);

	void setDisplaySize(int width, int height) throws MediaException;

	void setVisible(boolean visible);
}

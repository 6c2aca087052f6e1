package ir.belvovik.toolkit;

import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;

import ir.belvovik.toolkit.parser.bluetooth.Log;
import unnamed.CharFilter;
import unnamed.LineReader;
import unnamed.MessageDialog;
import unnamed.Popup;
import unnamed.ResourceLocator;
import unnamed.TextWrapper;

/**
 * Some optional methods used by scripts. 
 * As a character filter it accepts only digits and '+'.
 */
public class ScriptFunctions implements CharFilter {
	/**
	 * Default constructor.
	 */
	public ScriptFunctions() {
	}
	
	/**
	 * Creates an instance of <code>ScriptFunctions</code>; the specified
	 * toolkit screen is not used.
	 *
	 * @param ts the screen for which an instance of
	 * <code>ScriptFunctions</code> is created
	 */
	ScriptFunctions(final ToolkitScreen ts) {
	}
	
	/**
	 * Executes the commands in a script.
	 *
	 * @param attr the script path is specified as argument 0
	 */
	public static void executeScript(final String[] attr) {
		// attr[0] must be present. It holds the script path before argument processing.
		final ResourceLocator locator = new ResourceLocator(Midlet.instance.processArg(attr[0]));
		
		InputStream stream = null;
		try {
			stream = locator.open();
			if (stream != null) {
				final LineReader reader = new LineReader(stream, "UTF-8");
				// Blank lines and lines starting with '#' are skipped without ending a pending
				// continuation. For example, "a:_" then "b" runs "a:b". Text still pending at end
				// of file is never run.
				String pending = "";
				String line;
				while ((line = reader.readLine()) != null) {
					line = line.trim();
					if (line.length() > 0 && line.charAt(0) != '#') {
						line = pending + line;
						// a trailing '_' continues the command on the next line
						if (line.charAt(line.length() - 1) == '_') {
							pending = line.substring(0, line.length() - 1);
						} else {
							Midlet.instance.processAction(line);
							pending = "";
						}
					}
				}
			} else {
				System.out.println("Address not found: " + attr[0]);
			}
		} catch (Exception e) {
			// An error stops the rest of the script. Commands already run stay done, and the
			// stream is closed in finally.
			Log.error("Error in execute script", e);
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (Exception e) {}
			}
		}
	}
	
	/**
	 * Shows a message text for a specified amount of time. The message text
	 * and the shown time is specified as attributes.
	 *
	 * @param attr 0:messagetext,1:time
	 */
	public static void showTimedPage(final String[] attr) {
		if (attr.length > 0) {
			// Defaults to 4 seconds. attr[1] has its digits normalized and is then parsed, so
			// non-numeric text throws NumberFormatException. For example, "10" shows the dialog
			// for 10000 ms.
			int seconds = 4;
			if (attr.length > 1) {
				seconds = Integer.parseInt(TextWrapper.normalizeDigits(Midlet.instance.processArg(attr[1])));
			}
			final Popup p = new MessageDialog(Midlet.instance.processArg(attr[0]),
					seconds * 1000);
			p.show(Midlet.instance.getPaging(), 0, 0);
		}
	}
	
	/**
	 * Returns the length of content in a resource as a string.
	 *
	 * @param attr 0:path to resource
	 * @return length of file as string
	 */
	public static String getContentLength(final String[] attr) {
		// A missing argument, a missing resource and an error all give "0".
		if (attr.length > 0) {
			try {
				final ResourceLocator locator = new ResourceLocator(
						Midlet.instance.processArg(attr[0]));
				final byte[] content;
				if ((content = locator.readAll()) == null) {
					return "0";
				}
				return Integer.toString(content.length);
			} catch (Exception e) {
				Log.error("getContentLength", e);
				return "0";
			}
		} else {
			return "0";
		}
	}
	
	public final boolean isRejected(final int attr) {
		// Accepts only '+' and the ASCII digits. Every other character is rejected.
		return "+0123456789".indexOf(attr) == -1;
	}
	
	/**
	 * attr[0] is the key of the stored path and attr[2] the directory. attr[1] is not read. The
	 * stored path is tried first, then each registry root in its order, then the default roots not
	 * yet listed.
	 */
	public static boolean locateFile(final String[] attr) {
		final String finame = attr[0];
		String pdir = attr[2];
		if(pdir.endsWith("/")) {
			pdir += "checkfile";
		}
		final LocalizedStrings locStrings = LocalizedStrings.getInstance();
		String path = locStrings.get(finame);
		if(fileExists(path)) {
			return true;
		}

		final Vector roots = new Vector();
		for (final Enumeration rootList = FileSystemRegistry.listRoots(); rootList.hasMoreElements(); ) {
			roots.addElement(rootList.nextElement());
		}
		final String[] defaultRoots = {"E:/", "CFCard/", "SDCard/", "MemoryStick/", "C:/", "D:/"};
		for (int i = 0; i < defaultRoots.length; ++i) {
			final String root = defaultRoots[i];
			if (!roots.contains(root)) {
				roots.addElement(root);
			}
		}

		String root;
		for (int i = 0; i < roots.size(); ++i) {
			root = roots.elementAt(i).toString();
			path = root + pdir;
			if(fileExists(path)) {
				// The first hit is stored under the key. A miss stores "".
				locStrings.put(finame, path);
				return true;
			}
		}
		locStrings.put(finame, "");
		return false;
	}

	private static boolean fileExists(final String path) {
		boolean res = false;
		FileConnection f;
		try {
			// Any failure to open or check counts as not existing. The connection is closed after
			// the check.
			f = (FileConnection)Connector.open("file:///" + path);
			try {
				res = f.exists();
			} finally {
				f.close();
			}
		} catch (Exception e) {}
		return res;
	}
}

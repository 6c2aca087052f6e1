package ir.belvovik.toolkit.parser.media;

import ir.belvovik.toolkit.parser.BaseParser;

import java.io.IOException;
import java.util.Vector;

import unnamed.Container;
import unnamed.LineReader;
import unnamed.Log;
import unnamed.XmlDocument;

/**
 * Opens a page-book (MediaField): each line of the document is one page
 * (\n, \t and \\ stand for a new line, a tab and a backslash).
 * <p>
 * a0 the sound URL of a page, @@sound_number@@ standing for its number from 1;
 * a1 how many times each sound plays (default 1); a2 the action on a play
 * error; a3 the action on a security refusal; a4 the URL of an HTML template
 * whose @@TEMPLATE&lt;N&gt;@@ the lines of a page fill (optional).
 */
public class MediaBookParser extends BaseParser {
	public final Container parseReader(LineReader reader, Object[] args) {
		try {
			Vector pages = new Vector();
			String line;
			while (reader != null && (line = reader.readLine()) != null) {
				if (line.length() > 0)
					pages.addElement(line);
			}
			if (pages.size() == 0)
				return null;
			String sound = args.length > 0 ? args[0].toString() : null;
			String count = args.length > 1 ? resolveArg(args[1]) : "";
			int repeat = count.length() > 0 ? PageNavigator.parseInt(count) : 1;
			String error = args.length > 2 ? args[2].toString() : null;
			String security = args.length > 3 ? args[3].toString() : null;
			String template = args.length > 4 ? resolveArg(args[4]) : "";
			PageNavigator navigator = new PageNavigator(pages,
					sound == null || sound.length() == 0 ? null : sound,
					template.length() == 0 ? null : template);
			return new MediaField(navigator, Math.max(1, repeat), error, security);
		} catch (IOException e) {
			Log.logError(null, e);
		}
		return null;
	}

	public final Container parseDocument(XmlDocument document, Object[] args) {
		return null;
	}
}

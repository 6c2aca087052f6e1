/*
 * Reads the whole reader into a string and shows it in a TransferPanel, overriding parseReader so
 * no XML parsing happens.
 */
package ir.belvovik.toolkit.parser;

import ir.belvovik.toolkit.Midlet;
import ir.belvovik.toolkit.TransferPanel;
import ir.belvovik.toolkit.parser.bluetooth.Logger;

import unnamed.Container;
import unnamed.LineReader;
import unnamed.XmlDocument;

/**
 * Parses plain text documents into a text panel.
 */
public class TextParser extends BaseParser {
	public TextParser() {
	}
	public Container parseReader(LineReader reader, Object[] args) {
		StringBuffer text;				
		try {
			text = new StringBuffer();
			int c = reader.read();
			// skip the byte order mark
			if(c != 65279 && c != -1)
				text.append((char)c);
			char[] buf = new char[1024];
			int len;
			while((len = reader.read(buf)) > 0) {
				text.append(buf, 0, len);
			}
			// URL detection is on when there are no args; otherwise it is on only if the first
			// element of processAction's result equals "true".
			boolean findUrls = (args.length == 0 || "true".equals(Midlet.instance
				.processAction(args[0].toString())[0]));
			// Cursor position defaults to -1 and id to null when absent; a non-numeric args[1]
			// ends in the catch and returns null.
			int cursorPos = args.length > 1 ? Integer.parseInt(Midlet.instance.processArg(args[1])) : -1;
			String id = args.length > 2 ? Midlet.instance.processArg(args[2]) : null;
			return new TransferPanel(text.toString(), findUrls, cursorPos, id);
		}
		catch(Exception ex) {
			Logger.error("TextParser", null, ex);
			return null;
		}
	}
	public Container parseDocument(XmlDocument document, Object[] args) {
		return null;
	}
}

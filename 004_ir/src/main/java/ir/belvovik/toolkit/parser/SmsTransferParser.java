/*
 * Reads the whole stream as UTF-8 text, appends the expanded args[0] and opens an SMS composer
 * with that text; parseStream is overridden, so no XML parsing happens.
 */
package ir.belvovik.toolkit.parser;

import ir.belvovik.toolkit.Midlet;
import app.map.SmsComposer;
import ir.belvovik.toolkit.parser.media.PageNavigator;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import unnamed.Container;
import unnamed.XmlDocument;

public class SmsTransferParser extends BaseParser {

	public SmsTransferParser() {
	}

	public Container parseStream(InputStream stream, Object[] args) {
		String text = "";
		if(stream != null) {
			try {
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int len = 0;
				while((len = stream.read(buffer)) > 0) {
				    os.write(buffer, 0, len);
				}
				byte[] b = os.toByteArray();
				text += PageNavigator.decodeUtf8(b);
			}
			catch(Exception ex) {
				ex.printStackTrace();
			}
		}
		text += Midlet.instance.processArg(args[0]);
		return new SmsComposer("", text);
	}

	public Container parseDocument(XmlDocument document, Object[] args) {
		return null;
	}

}

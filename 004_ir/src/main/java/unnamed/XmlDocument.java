package unnamed;

import java.io.IOException;
import java.io.Reader;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The pull reader every parser reads its document with: kXML2's parser in
 * relaxed mode (HTML-like pages need not be well-formed XML).
 */
public class XmlDocument extends KXmlParser {

	public XmlDocument() {
	}

	/**
	 * Starts reading a document from the given reader.
	 */
	public void parse(Reader reader) throws XmlPullParserException {
		setFeature("http://xmlpull.org/v1/doc/features.html#relaxed", true);
		setInput(reader);
	}

	/**
	 * Reads the text of the current element up to its end tag (text of
	 * nested elements included); the reader then stands on that end tag.
	 */
	public String readText() throws XmlPullParserException, IOException {
		int depth = getDepth();
		StringBuffer text = new StringBuffer();
		if(getEventType() != START_TAG)
			return null;
		while(true) {
			int type = next();
			if(type == TEXT || type == ENTITY_REF)
				text.append(getText());
			else if(type == END_DOCUMENT || (type == END_TAG && getDepth() == depth))
				break;
		}
		return text.toString();
	}
}

package unnamed;

import java.io.IOException;
import java.io.Writer;

import org.kxml2.io.KXmlSerializer;

/**
 * Writes an XML document with kXML2's serializer.
 */
public class XmlSerializer extends KXmlSerializer {

	public XmlSerializer() {
	}

	public void setWriter(Writer writer) {
		setOutput(writer);
	}

	/**
	 * Starts the document with the given encoding and standalone flag.
	 */
	public void setOutputProperty(String encoding, Boolean standalone) throws IOException {
		startDocument(encoding, standalone);
	}

	public void startElement(String namespace, String name) throws IOException {
		startTag(namespace, name);
	}

	public void addAttribute(String namespace, String name, String value) throws IOException {
		attribute(namespace, name, value);
	}

	public void addText(String text) throws IOException {
		text(text);
	}

	public void endElement(String namespace, String name) throws IOException {
		endTag(namespace, name);
	}
}

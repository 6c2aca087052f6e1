/*
 * Turns a URL, stream or line reader into a Container by chaining parseUrl, parseStream,
 * parseReader and the subclass's parseDocument, each passing args along unchanged. A missing
 * source still flows through as a null stream, reader or document, and each stage logs an
 * exception and returns null.
 */
package ir.belvovik.toolkit.parser;

import ir.belvovik.net.URL;
import ir.belvovik.toolkit.AppConfig;
import ir.belvovik.toolkit.Midlet;

import java.io.IOException;
import java.io.InputStream;

import unnamed.Container;
import unnamed.LineReader;
import unnamed.Log;
import unnamed.XmlDocument;

/**
 * Base of parsers
 */

public abstract class BaseParser {
	public BaseParser() {
	}
	public Container parseUrl(String url, Object[] args) {
		InputStream is = null;
		Container c = null;
		try {
			if(url != null) {
				// The URL text is expanded by processArg before opening; if openStream yields null
				// and a defaultpage property is set, that page is opened through the same URL
				// object instead.
				URL urlo = new URL(Midlet.instance.processArg(url,false));
				is = urlo.openStream();
				if(is == null) {
					String defaultPage = AppConfig.getInstance().getProperty("defaultpage");
					if(defaultPage != null)
						is = urlo.open(defaultPage);
				}
			}
			c = parseStream(is, args);
		}
		catch(Exception ex) {
			Log.logError("Error in parse URL", ex);
		}
		finally {
			// The stream is closed here after parsing, whether or not parsing failed, and close
			// errors are ignored.
			if(is != null) {
				try {
					is.close();
				}
				catch(Exception ex) {}
			}
		}
		return c;
	}
	
	public Container parseStream(InputStream is, Object[] args) {
		try {
			return parseReader(is == null ? null :
				new LineReader(is, "UTF-8"), args);
		}
		catch(Exception ex) {
			Log.logError("Error in parse Inputstream", ex);
			return null;
		}
	}

	public Container parseReader(LineReader reader, Object[] args) {
		try {
			XmlDocument document = null;
			if(reader != null) {
				document = new XmlDocument();
				document.parse(reader);                                    
			}
			return parseDocument(document, args);
		}
		catch(Exception ex) {
			Log.logError("Error in parse Inputstream", ex);
			return null;
		}
	}

	abstract public Container parseDocument(XmlDocument document, Object[] args);
	
	public static String resolveArg(Object obj) {
		if(obj != null) {
			String arg = obj.toString();
			if(arg.length() > 0)
				return Midlet.instance.processArg(arg);
		}
		return "";
	}
	
	/**
	 * Only the first element of processAction's result is returned; null input, a null or empty
	 * result and any exception all give null.
	 */
	public static Object resolveAction(Object obj) {
		try {
			Object[] objs;
			if(obj != null && (objs = Midlet.instance.processAction(obj.toString())) != null) {
				if(objs.length > 0)
					return objs[0];
				return null;
			}
			else
				return null;
		}
		catch(Exception ex) {
			return null;
		}
	}
}

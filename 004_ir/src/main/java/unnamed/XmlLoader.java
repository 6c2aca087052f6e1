package unnamed;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * reads an xml document and parses it using a callback. XML namespaces are
 * not supported. elements are parsed as tags, and events are triggered at
 * their start and end points.
 */
public final class XmlLoader {

	/** listener to send events to. */
	private XmlLoadListener listener;

	/**
	 * loads an xml doc in a separate thread.
	 * 
	 * @param url
	 *            location of the document.
	 */
	public final void load(String url) {
		FetchThread fetchThread;
		// returns before the document is read; the fetch and parse run on the new thread.
		fetchThread = new FetchThread(this, url);
		fetchThread.start();
	}

	/**
	 * parses the input stream and fires xml events.
	 * 
	 * @param _inputStream
	 *            xml document
	 * @param encoding UTF-8 or other encodings is supported
	 */
	public final void parse(InputStream _inputStream, String encoding) {
		Reader _reader = null;

		// return if input stream is null
		if (_inputStream == null) {
			// a null stream returns silently, with neither onLoaded nor onFailed.
			return;
		}

		// try to parse the input stream
		try {
			// case-insensitive, so "UTF-8" and "utf-8" both use LineReader. A null encoding throws
			// inside the try and ends in onFailed.
			if ("utf-8".equals(encoding.toLowerCase())) {
				_reader = new LineReader(_inputStream, "UTF-8");
			} else {
				_reader = new InputStreamReader(_inputStream, encoding);
			}
			RssHandler _handler = new RssHandler(this);
			XmlTokenizer _tokenizer = new XmlTokenizer(_handler);
			// parse the given xml document
			_tokenizer.parse(_reader);
			// onLoaded only if the tokenizer returned normally; any exception leads to onFailed
			// instead.
			if (listener != null) {
				listener.onLoaded();
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (listener != null)
				listener.onFailed();
		} finally {
			// errors while closing are ignored, so they never turn a success into a failure.
			if (_reader != null) {
				try {
					_reader.close();
				} catch (Exception _ignored) {
				}
			}
		}
	}

	/**
	 * @param cbi
	 *            listener notified when parsing has finished.
	 */
	public final void setListener(XmlLoadListener cbi) {
		listener = cbi;
	}

	/**
	 * package-level access to the listener.
	 */
	static XmlLoadListener getListener(XmlLoader loader) {
		return loader.listener;
	}

}

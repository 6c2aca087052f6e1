/*
 * Wraps a URL string and opens it by asking each registered handler, in array order, whether it
 * accepts the text; the first match opens it. The handler list is static and shared by all
 * instances, and addHandler appends to it, so new handlers are consulted only after the built-in
 * ones. readBytes drains the opened stream into a byte array.
 */
package ir.belvovik.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 
 * Resolves a URL through the registered handlers and opens it as a stream.
 */

public final class URL implements UrlHandler {

	private static UrlHandler[] handlers = new UrlHandler[]{new StreamUrlHandler(), new RecordStoreUrlHandler(), new ConnectionUrlHandler()};

	private String url;

	public URL(String url) {
		this((String) null, url);
	}

	public URL(URL context, String url) {
		this(context.url, url);
	}

	public URL(String context, String url) {
		if (url == null) {
			throw new IllegalArgumentException("null");
		}
		if (context != null) {
			// Keeps the context up to and including its last '/', then appends url: context
			// res/a/page.txt with url img.png gives res/a/img.png; a context without '/'
			// contributes nothing.
			this.url = new StringBuffer().append(context.substring(0, context.lastIndexOf('/') + 1)).append(url).toString();
		} else {
			this.url = url;
		}
	}

	public final boolean accepts(String url) {
		if (url != null) {
			// Matching here uses the lower-cased text, while open passes the text unchanged.
			url = url.toLowerCase();
			for (int m = 0; m < handlers.length; m++) {
				if (handlers[m].accepts(url)) {
					return true;
				}
			}
		}
		return false;
	}

	public final InputStream open() {
		return open(url);
	}

	public final byte[] readBytes() throws IOException {
		InputStream stream = open();
		if (stream != null) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] b = new byte[1024];
			int length;
			// Reading stops at the first read that returns 0 or -1.
			while ((length = stream.read(b)) > 0) {
				out.write(b, 0, length);
			}
			try {
				stream.close();
			} catch (Exception e) {
			}
			return out.toByteArray();
		}
		throw new IllegalArgumentException("Stream could not open: " + url);
	}

	public final InputStream open(String url) {
		for (int m = 0; m < handlers.length; m++) {
			if (handlers[m].accepts(url)) {
				return handlers[m].open(url);
			}
		}
		throw new IllegalArgumentException("Protocol not supported");
	}

	public static void addHandler(UrlHandler handler) {
		addHandler(new UrlHandler[]{handler});
	}

	public static void addHandler(UrlHandler[] h) {
		// Builds a new array, leaving the old one intact, with the added handlers placed after the
		// existing ones.
		UrlHandler[] newHandlers = new UrlHandler[handlers.length + h.length];
		System.arraycopy(handlers, 0, newHandlers, 0, handlers.length);
		System.arraycopy(h, 0, newHandlers, handlers.length, h.length);
		handlers = newHandlers;
	}

	public final String toString() {
		return url;
	}

}

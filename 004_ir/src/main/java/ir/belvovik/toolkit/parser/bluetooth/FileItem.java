package ir.belvovik.toolkit.parser.bluetooth;

import ir.belvovik.net.URL;
import ir.belvovik.toolkit.JarResourceStream;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * A file the Bluetooth sender page offers: an <tt>item</tt> of its XML, or the
 * application's own JAR (no path).
 */
final class FileItem {
	final String path;
	final String name;
	final String type;
	final String label;

	FileItem(String path, String name, String type, String desc, String label, int size) {
		this.path = path;
		this.name = name;
		this.type = type;
		this.label = label;
	}

	final String getLabel() {
		return label != null ? label : name;
	}

	/** the content: the file at the path, or the application's JAR */
	final byte[] readContent() throws Exception {
		if (path != null) {
			return new URL(path).readBytes();
		}
		InputStream in = new JarResourceStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		try {
			while ((len = in.read(buffer)) > 0) {
				out.write(buffer, 0, len);
			}
		} finally {
			in.close();
		}
		return out.toByteArray();
	}
}

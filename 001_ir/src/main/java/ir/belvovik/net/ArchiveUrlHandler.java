/*
 * Resolves archive: URLs by stripping the prefix, splitting the rest at its last '?' into an
 * archive location and an entry name, and picking a resource provider from the type word that
 * starts the location. The rest of the location is opened as an ir.belvovik.net URL, and the
 * provider streams the entry from it; the secure variants add a SecurityOptions.
 */
package ir.belvovik.net;

import java.io.InputStream;

import unnamed.IndexResourceProvider;
import unnamed.ResourceProvider;
import unnamed.SecurityOptions;
import unnamed.SimpleResourceProvider;
import unnamed.UrlResourceProvider;

/**
 * Opens URLs of the form archive:&lt;type&gt;:&lt;archive url&gt;?&lt;entry&gt;
 * through the resource provider matching the type.
 */

public class ArchiveUrlHandler implements UrlHandler {

	public final boolean accepts(String url) {
		return url.startsWith("archive:");
	}

	public final InputStream open(String url) {
		if (url.startsWith("archive:")) {
			url = url.substring("archive:".length());
			// For simple:res/a.zip?b.txt the path is simple:res/a.zip and the entry is b.txt.
			int index = url.lastIndexOf('?');
			if (index >= 0) {
				String path = url.substring(0, index);
				String resource = url.substring(index + 1);
				ResourceProvider provider = null;
				// The type is tested on url but cut from path; both begin with the same text, so
				// the prefix lengths line up.
				if (url.startsWith("index:")) {
					provider = new IndexResourceProvider(new URL(path.substring("index:".length())));
				} else if (url.startsWith("secureindex:")) {
					provider = new IndexResourceProvider(new URL(path.substring("secureindex:".length())), new SecurityOptions());
				} else if (url.startsWith("simple:")) {
					provider = new SimpleResourceProvider(new URL(path.substring("simple:".length())));
				} else if (url.startsWith("securesimple:")) {
					provider = new SimpleResourceProvider(new URL(path.substring("securesimple:".length())), new SecurityOptions());
				} else if (url.startsWith("url:")) {
					provider = new UrlResourceProvider(new URL(path.substring("url:".length())));
				} else if (url.startsWith("secureurl:")) {
					provider = new UrlResourceProvider(new URL(path.substring("secureurl:".length())), new SecurityOptions());
				}
				if (provider != null) {
					return provider.openStream(resource);
				}
			}
		}
		// Null is returned when the text has no '?' or names no known type.
		return null;
	}
}

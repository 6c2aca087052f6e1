/*
 * Opens a resource inside an archive named by an "archive:" address. The prefix is stripped, and
 * the text after the last '?' becomes the resource path. The part before the '?' picks a loader
 * kind by its leading keyword and gives the archive's own address, which is wrapped in a URL; the
 * secure kinds also pass an ArchiveDecryptor to the loader. An address without '?', an unknown
 * kind, or an IOException while building the loader yields null.
 */
package ir.belvovik.net;

import java.io.InputStream;

import unnamed.ArchiveDecryptor;
import unnamed.IndexedResourceArchive;
import unnamed.ResourceArchive;
import unnamed.ResourceLoader;
import unnamed.UrlResourceLoader;

/**
 *
 * Format: archive:[type]:[archive url]?[resource path]
 * where type is index, secureindex, simple, securesimple, url or secureurl.
 *
 */
public class ArchiveUrlHandler implements UrlHandler {
    public boolean accepts(String protocol) {
        return protocol.startsWith("archive:");
    }

    public InputStream open(String protocol) {
        if (!protocol.startsWith("archive:"))
            return null;
        protocol = protocol.substring(8);
        // lastIndexOf lets the archive address itself contain '?'; only the final '?' splits off
        // the resource.
        int resIndex = protocol.lastIndexOf('?');
        if (resIndex >= 0) {
            String resource = protocol.substring(resIndex + 1);
            String archiveName = protocol.substring(0, resIndex);
            ResourceLoader loader = null;
            try {
            // The keyword is tested on the whole remainder, but the substring is taken from
            // archiveName. Each offset equals its keyword length including the colon, e.g. 6 for
            // "index:". No keyword is a prefix of another ("secureindex:" does not start with
            // "index:"), so the order of these tests does not matter.
            if (protocol.startsWith("index:"))
                loader = new IndexedResourceArchive(new URL(archiveName.substring(6)));
            else if (protocol.startsWith("secureindex:"))
                loader = new IndexedResourceArchive(new URL(archiveName.substring(12)), new ArchiveDecryptor());
            else if (protocol.startsWith("simple:"))
                loader = new ResourceArchive(new URL(archiveName.substring(7)));
            else if (protocol.startsWith("securesimple:"))
                loader = new ResourceArchive(new URL(archiveName.substring(13)), new ArchiveDecryptor());
            else if (protocol.startsWith("url:"))
                loader = new UrlResourceLoader(new URL(archiveName.substring(4)));
            else if (protocol.startsWith("secureurl:"))
                loader = new UrlResourceLoader(new URL(archiveName.substring(10)), new ArchiveDecryptor());
            } catch (java.io.IOException ex) {
                return null;
            }
            if (loader != null)
                return loader.openStream(resource);
        }
        return null;
    }
}

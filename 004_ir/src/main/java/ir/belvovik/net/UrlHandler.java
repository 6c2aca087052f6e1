package ir.belvovik.net;

import java.io.InputStream;

/**
 * Opens input streams for the addresses it accepts.
 */
public interface UrlHandler {
    public boolean accepts(String protocol);

    public InputStream open(String protocol);
}

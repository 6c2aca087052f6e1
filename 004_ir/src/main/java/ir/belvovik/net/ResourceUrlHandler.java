package ir.belvovik.net;

import java.io.InputStream;

final class ResourceUrlHandler implements UrlHandler {
    public boolean accepts(String protocol) {
        return (protocol.startsWith("res:") || protocol.startsWith("/"));
    }

    public InputStream open(String protocol) {
        if (!protocol.startsWith("/")) {
            if (protocol.toLowerCase().startsWith("res:///"))
                protocol = protocol.substring(6);
            else
                protocol = protocol.substring(4);
        }
        return getClass().getResourceAsStream(protocol);
    }
}

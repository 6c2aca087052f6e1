/*
 * Fetches a URL with an HTTP GET on its own thread and streams the body into the loader as UTF-8.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

final class FetchThread extends Thread {
    private final XmlLoader parser;
    private final String url;

    FetchThread(XmlLoader parser, String url) {
        this.parser = parser;
        this.url = url;
    }

    public final void run() {
        HttpConnection connection = null;
        try {
            connection = (HttpConnection) Connector.open(this.url);
            connection.setRequestMethod("GET");
            this.parser.parse(connection.openInputStream(), "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            if (XmlLoader.getListener(parser) != null) {
                XmlLoader.getListener(this.parser).onFailed();
            }
        } finally {
            try {
                if (connection != null) {
                    connection.close();
                }
            } catch (IOException ex) {
            }
        }
    }
}

/*
 * Sends queued network requests one at a time on a background thread. Each pass takes the head of
 * the queue without removing it, sends it as a POST or GET, reads the whole response, hands the
 * bytes to the request's listener and then removes it. A failing request stays at the head and is
 * retried on the next pass until its retries run out, so later requests wait behind it. With an
 * empty queue the thread waits on itself; enqueue does not notify, so wake must be called to
 * resume it.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

import ir.belvovik.toolkit.Midlet;

final class HttpWorker extends Thread {
    private Vector pending;

    HttpWorker(HttpQueue queue) {
        pending = new Vector();
    }

    public final void run() {
        while (true) {

            if (pending.size() > 0) {
                NetRequest h = peek(0);

                HttpConnection c = null;
                OutputStream out = null;
                InputStream in = null;

                try {
                    if (h.post) {
                        // The body is encoded to UTF-8 first so Content-Length counts bytes, not
                        // characters.
                        byte[] postData = h.body.getBytes("UTF-8");
                        c = (HttpConnection) Connector.open(h.url,
                                Connector.READ_WRITE);
                        c.setRequestMethod("POST");
                        c.setRequestProperty("Content-Type", "text/plain");
                        c.setRequestProperty("Content-Type",
                                "application/x-www-form-urlencoded");
                        c.setRequestProperty("User-Agent",
                                Midlet.instance.getAppProperty("MIDlet-Name") + "/"
                                + Midlet.instance.getAppProperty("MIDlet-Version"));
                        c.setRequestProperty("Content-Length",
                                Integer.toString(postData.length));

                        out = c.openOutputStream();
                        out.write(postData);
                    } else {
                        // For GET the body becomes the query string after "?"; the third argument
                        // of Connector.open asks for timeout exceptions.
                        String url = h.url + "?" + h.body;
                        c = (HttpConnection) Connector.open(url,
                                Connector.READ_WRITE, true);
                        c.setRequestMethod("GET");
                        c.setRequestProperty("Content-Type", "text/plain");
                    }

                    // read response
                    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                    byte[] tmp = new byte[1024];
                    int n;

                    in = c.openInputStream();
                    // Reads in 1024-byte chunks until read returns -1 or 0, holding the whole body
                    // in memory before delivery.
                    while ((n = in.read(tmp)) > 0) {
                        buffer.write(tmp, 0, n);
                    }

                    if (h.listener != null) {
                        // An exception from onData is swallowed, so the request is still removed
                        // and not sent again.
                        try {
                            h.listener.onData(buffer.toByteArray());
                        } catch (Exception e) {
                        }
                    }
                    dequeue(h);
                } catch (Throwable e) {
                    // try to find the cause of error before logging
                    if (h.listener != null) {
                        // A SecurityException goes to onRefused; any other error goes to onError
                        // together with the request.
                        if(e instanceof SecurityException){
                            h.listener.onRefused();
                        }else{
                            h.listener.onError(h, e);
                        }
                    } else {
                        Log.logError(null, e);
                    }

                    // count down the retries
                    if (--h.retries < 0) {
                        dequeue(h);
                    }

                    if (c != null) {
                        try {
                            c.close();
                        } catch (Throwable t) {
                        }
                    }
                }
                // finally do the house keeping
                finally {
                    if (out != null) {
                        try {
                            out.close();
                        } catch (Throwable e) {
                        }
                    }
                    if (in != null) {
                        try {
                            in.close();
                        } catch (Throwable e) {
                        }
                    }
                    if (c != null) {
                        try {
                            c.close();
                        } catch (Throwable e) {
                        }
                    }
                }
            } else {
                synchronized (this) {
                    try {
                        // Checking the size again under the lock avoids waiting when a request
                        // arrived just before; the wait has no timeout and lasts until wake.
                        if (pending.size() == 0) wait();
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    public final synchronized void wake() {
        notify();
    }

    final void enqueue(NetRequest item) {
        synchronized (this) {
            pending.addElement(item);
        }
    }

    private NetRequest peek(int timeout) {
        synchronized (this) {
            return (NetRequest) pending.elementAt(0);
        }
    }

    private void dequeue(NetRequest item) {
        synchronized (this) {
            pending.removeElement(item);
        }
    }
}

/*
 * Runs as a background thread that works through a queue of network requests one at a time, always
 * taking the head. It waits while the queue is empty and is resumed only through wake(), since
 * enqueue does not notify. Each request is sent as a form POST or as a GET with the parameters in
 * the query string. The whole response is read and handed to the request's listener. A failed
 * request stays at the head and is retried on the next pass until its retry count drops below
 * zero. All queue access is synchronized on the worker itself.
 */
package unnamed;

import ir.belvovik.toolkit.parser.bluetooth.ErrorReporter;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

final class HttpWorker
extends Thread {
    private Vector queue = new Vector();

    /**
     * The owner queue is not kept.
     */
    HttpWorker(HttpQueue owner) {
    }

    public final void run() {
        while (true) {
            // The emptiness test is repeated under the lock before waiting. After waking, control
            // goes back to the top to test again.
            if (this.queue.size() <= 0) {
                synchronized (this) {
                    try {
                        if (this.queue.size() <= 0) this.wait();
                    }
                    catch (Exception e) {
                        // empty catch block
                    }
                    continue;
                }
            }
            // The request stays queued while it is processed and leaves only on success or when
            // its retries run out.
            NetRequest request = this.peek(0);
            HttpConnection connection = null;
            OutputStream out = null;
            InputStream in = null;
            try {
                if (request.post) {
                    // The body is the UTF-8 bytes of the params, and Content-Length counts those
                    // bytes, not characters.
                    byte[] postData = request.params.getBytes("UTF-8");
                    connection = (HttpConnection)Connector.open(request.url, Connector.READ_WRITE);
                    connection.setRequestMethod("POST");
                    connection.setRequestProperty("Content-Type", "text/plain");
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    // The User-Agent is formed as name/version from the MIDlet-Name and
                    // MIDlet-Version properties.
                    connection.setRequestProperty("User-Agent", new StringBuffer().append(System.getProperty("MIDlet-Name")).append("/").append(System.getProperty("MIDlet-Version")).toString());
                    connection.setRequestProperty("Content-Length", Integer.toString(postData.length));
                    out = connection.openOutputStream();
                    out.write(postData);
                } else {
                    // The third argument to Connector.open asks for timeout exceptions, so a
                    // stalled GET ends in the failure path.
                    connection = (HttpConnection)Connector.open(new StringBuffer().append(request.url).append("?").append(request.params).toString(), Connector.READ_WRITE, true);
                    connection.setRequestMethod("GET");
                    connection.setRequestProperty("Content-Type", "text/plain");
                }
                ByteArrayOutputStream response = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                in = connection.openInputStream();
                int read;
                // Reading stops when read returns 0 or -1.
                while ((read = in.read(buffer)) > 0) {
                    response.write(buffer, 0, read);
                }
                // Exceptions from the listener are swallowed, so a delivered response is still
                // dequeued.
                if (request.listener != null) {
                    try {
                        request.listener.onResponse(response.toByteArray());
                    }
                    catch (Exception ignored) {
                        // empty catch block
                    }
                }
                this.dequeue(request);
            }
            catch (Throwable throwable) {
                if (request.listener != null) {
                    // A SecurityException, such as a refused network permission, goes to onDenied
                    // instead of onError.
                    if (throwable instanceof SecurityException) {
                        request.listener.onDenied();
                    } else {
                        request.listener.onError(request, throwable);
                    }
                } else {
                    ErrorReporter.report(null, throwable);
                }
                // A request starting with retries 2 fails to 1, then 0, then -1, where it is
                // removed, which gives three attempts in all.
                request.retries = request.retries - 1;
                if (request.retries < 0) {
                    this.dequeue(request);
                }
                if (connection == null) continue;
                try {
                    connection.close();
                }
                catch (Throwable closeError) {}
                continue;
            }
            finally {
                // Streams and the connection are closed after every attempt, success or failure,
                // and close errors are ignored.
                if (out != null) {
                    try {
                        out.close();
                    }
                    catch (Throwable closeError) {}
                }
                if (in != null) {
                    try {
                        in.close();
                    }
                    catch (Throwable closeError) {}
                }
                if (connection != null) {
                    try {
                        connection.close();
                    }
                    catch (Throwable closeError) {
                        // empty catch block
                    }
                }
            }
        }
    }

    /**
     * Callers need to call this after enqueue to resume a worker that is waiting on an empty
     * queue.
     */
    public final synchronized void wake() {
        this.notify();
    }

    final void enqueue(NetRequest newRequest) {
        synchronized (this) {
            this.queue.addElement(newRequest);
        }
    }

    /**
     * Returns the head of the queue.
     */
    private NetRequest peek(int index) {
        NetRequest value;
        synchronized (this) {
            value = (NetRequest)this.queue.elementAt(0);
        }
        return value;
    }

    /**
     * Removes the first element equal to op.
     */
    private void dequeue(NetRequest op) {
        synchronized (this) {
            this.queue.removeElement(op);
        }
    }
}

package unnamed;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * This class manages SMS connections.
 */
public final class SmsConnectionManager {
    /**
     * Static lock shared by all managers. It guards every receivers list, and SmsReceiver removes
     * itself under it.
     */
    private static final Object lock = new Object();
    private SmsWorker worker;
    private Vector receivers = new Vector(); // elements SmsReceiver

    /**
     * Hands the message to the worker, creating and starting the worker on first use.
     * @param msg SmsMessage
     */
    public final void enqueue(final SmsMessage msg) {
        // The worker is created lazily. The first message is added before start, so it is already
        // queued when the thread runs.
        if (this.worker == null) {
            this.worker = new SmsWorker(this);
            this.worker.add(msg); // Then Add in Que
            this.worker.start(); // Start Worker
        } else {
            this.worker.add(msg); // then Add
            // Notifying under the worker's monitor wakes it if it is waiting for messages.
            synchronized (this.worker) { // then Notify
                this.worker.notify();
            }
        }
    }

    /**
     * Starts a receiver on the given port.
     * @param deep number of messages to receive
     * @param port Port
     * @param listener callback
     * @param update update the existing receiver instead of throwing if the port is in use
     */
    public final void open(final int deep, final int port, final StateListener listener, final boolean update) {
        synchronized (SmsConnectionManager.getLock()) {
            for (int i = 0; i < this.receivers.size(); i++) {
                final SmsReceiver recv;
                // On a matching port, update replaces the count and listener and calls onStart.
                // The old thread keeps running with the new values. Without update this throws.
                if ((recv = (SmsReceiver) this.receivers.elementAt(i)).port == port) {
                    if (update) { // update...
                        recv.remaining = deep;
                        recv.listener = listener;
                        if (recv.listener != null) {
                            try {
                                recv.listener.onStart();
                            } catch (final Exception e) {
                                // ignore
                            }
                        }
                    } else {
                        throw new IllegalArgumentException(new StringBuffer().append("Port already use: ").append(port).toString());
                    }
                    return;
                }
            }
            final SmsReceiver receiver = new SmsReceiver(this, deep, port, listener); // Create New Reciver
            this.receivers.addElement(receiver); // Add Reciver
            // Started while holding the lock. The thread removes itself under the same lock when
            // it ends.
            receiver.start();
        } // end of synchronized
    }

    /**
     * Closes the connections of all receivers.
     */
    public final void closeAll() {
        // Only closes connections. Each receiver then leaves the list when its blocked receive
        // fails with IOException.
        synchronized (SmsConnectionManager.getLock()) {
            for (final Enumeration e = this.receivers.elements(); e.hasMoreElements();) {
                final SmsReceiver recv = (SmsReceiver) e.nextElement();
                try {
                    if (recv.connection != null) {
                        recv.connection.close();
                    }
                } catch (final IOException e1) {
                    Log.logError(null, e1);
                }
            }
        }
    }

    static Object getLock() {
        return SmsConnectionManager.lock;
    }

    /**
     * Callers must hold getLock while using the returned Vector.
     */
    static Vector getReceivers(final SmsConnectionManager owner) {
        return owner.receivers;
    }
}

package unnamed;

import java.util.Vector;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * Sends the queued SMS messages one after another.
 */
final class SmsWorker extends Thread {
    private final Vector queue = new Vector(); // elements SmsMessage

    SmsWorker(SmsConnectionManager owner) {
    }

    final void add(final SmsMessage msg) {
        synchronized (this) {
            this.queue.addElement(msg);
        }
    }

    public final void run() {
        while (true) {
            SmsMessage msg = null;
            synchronized (this) {
                if (this.queue.size() == 0) {
                    try {
                        wait();
                    } catch (final InterruptedException e) {
                        // ignore
                    }
                    continue;
                }
                msg = (SmsMessage) this.queue.elementAt(0);
                this.queue.removeElementAt(0);
            }
            send(msg);
        }
    }

    private void send(final SmsMessage msg) {
        MessageConnection conn = null;
        try {
            if (msg.address == null || msg.address.length() == 0) {
                throw new IllegalArgumentException("No number");
            }
            final StringBuffer url = new StringBuffer().append("sms://").append(msg.address);
            if (msg.port > 0) {
                url.append(':').append(msg.port);
            }
            conn = (MessageConnection) Connector.open(url.toString(), Connector.WRITE);
            final TextMessage tm = (TextMessage) conn.newMessage(MessageConnection.TEXT_MESSAGE);
            tm.setPayloadText(msg.text);
            conn.send(tm);
            if (msg.listener != null) {
                msg.listener.onSuccess();
            }
        } catch (final Throwable t) {
            if (msg.listener != null) {
                if (t instanceof SecurityException) {
                    msg.listener.onCancel();
                } else {
                    msg.listener.onError(t);
                }
            } else {
                Log.logError(new StringBuffer().append("Sms send: \n").append(msg.toString()).toString(), t);
            }
        } finally {
            if (conn != null) {
                try {
                    conn.close();
                } catch (final Exception e) {
                    // no problem
                }
            }
        }
    }
}

/*
 * Thread that opens a server SMS connection on one port and hands each incoming text message to
 * the listener as an SmsMessage. It stops once remaining reaches zero or the connection is closed.
 * On every exit, it removes itself from its owner's receiver list under the shared lock, so the
 * port can be opened again.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

final class SmsReceiver extends Thread {
    private final SmsConnectionManager owner;
    MessageConnection connection;
    int port; // we must save it for findout is it avilable ?
    /**
     * Decremented once per text message. A negative start never reaches zero, so receiving goes on
     * until the connection closes. SmsConnectionManager.open may reset this value from another
     * thread.
     */
    int remaining;
    StateListener listener;

    public SmsReceiver(SmsConnectionManager owner, int remaining, int port, StateListener listener) {
        this.owner = owner;
        this.remaining = remaining;
        this.port = port;
        this.listener = listener;
    }

    public final void run() {
        try { // try for open
            // An empty host makes this a server-mode connection that listens on the port.
            this.connection = (MessageConnection) Connector.open(new StringBuffer().append("sms://:").append(this.port).toString());
            if (listener != null) {
                listener.onStart();
            }
        } catch (final Throwable yics) {
            if (this.listener != null) {
                if (yics instanceof SecurityException) {
                    this.listener.onFinish();
                } else {
                    this.listener.onFailure(yics);
                }
            } else {
                Log.logError("Error in SMS receive", yics);
            }
            synchronized (SmsConnectionManager.getLock()) {
                SmsConnectionManager.getReceivers(SmsReceiver.this.owner).removeElement(this);
            }
            return;
        }
        // Receive until the remaining count of text messages reaches zero
        while (remaining != 0) {
            try {
                // This call blocks. Closing the connection, for example through closeAll, makes it
                // throw an IOException that ends the loop.
                final Message msg = connection.receive();
                // Non-text messages are skipped and do not count against remaining.
                if (msg instanceof TextMessage) {
                    final TextMessage tmsg = (TextMessage) msg;
                    final String str = tmsg.getAddress();
                    final String addr;
                    {
                        final int status = str.lastIndexOf('/') + 1;
                        final int tail = str.indexOf(':', status);
                        if (tail == -1) {
                            addr = str.substring(status);
                        } else {
                            addr = str.substring(status, tail);
                        }
                    }
                    final SmsMessage msgs = new SmsMessage(addr, tmsg.getPayloadText(), this.port, 0, null);
                    if (this.listener != null) {
                        this.listener.onEvent(msgs);
                    } else {
                        Log.logError(new StringBuffer().append("Sms receive: \n").append(msgs.toString()).toString(), null);
                    }
                    remaining--;
                }
            } catch (final IOException ioe) {
                break; // the connection was closed
            }
        }
        try {
            connection.setMessageListener(null);
            connection.close();
        } catch (final IOException ioe) {
            // no problem
        }
        synchronized (SmsConnectionManager.getLock()) {
            SmsConnectionManager.getReceivers(this.owner).removeElement(this);
        }
    }
}

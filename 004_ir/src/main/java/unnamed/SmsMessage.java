/*
 * Value object for one SMS: address, text, port, flags and a state listener. The fields are
 * package-visible for the sender and receiver code. SmsReceiver builds these with flags 0 and no
 * listener. toString gives a tab-indented, multi-line block for logging.
 */
package unnamed;

public final class SmsMessage {
    String address;
    String text;
    int port;
    int flags;
    StateListener listener;

    public SmsMessage(String address, String text, int port, int flags, StateListener listener) {
        this.address = address;
        this.text = text;
        this.port = port;
        this.flags = flags;
        this.listener = listener;
    }

    public final String getAddress() {
        return this.address;
    }

    public final String getText() {
        return this.text;
    }

    public final String toString() {
        final StringBuffer sb = new StringBuffer();
        sb.append("\t[\n");
        sb.append("\t\tto  : ").append(this.address).append("\n");
        sb.append("\t\tport: ").append(this.port).append("\n");
        sb.append("\t\ttext: ").append(this.text).append("\n");
        sb.append("\t]");
        return sb.toString();
    }
}

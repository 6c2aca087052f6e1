/*
 * Stand-in for the phone network's SMS (JSR-120 "sms://"), for MicroEmulator. It replaces the
 * no-op org.microemu.cldc.sms.Connection of microemu-jsr-120 2.0.3 (same name: this stubs root
 * must stand before microemu-jsr-120 on the emulator's class path). MicroEmulator's Connector
 * opens "sms://..." through this class.
 *
 * - "sms://:<port>" is a receiving connection on a port of this device; "sms://<number>[:<port>]"
 *   a sending one.
 * - send() writes every message (number, port, text) to the outbox: one line on the console and
 *   one line in the file named by the system property "sms.outbox" (default "sms-outbox.txt"),
 *   "to=<number> port=<port> text=<text>" with "\n" and "\\" escaped. A message with a port is
 *   also delivered to the receiving connection open on that port, if there is one (all numbers
 *   reach this device: it is the only phone); its sender is the property "sms.number"
 *   (default "+15550100").
 * - deliver(sender, port, text) lets a test or a run bring in a message from another phone.
 * Not part of the application JAR.
 */
package org.microemu.cldc.sms;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

public class Connection implements MessageConnection, ClosedConnection {

	/** receiving connections by port */
	private static final Hashtable receivers = new Hashtable();

	/** every message sent, as "to=... port=... text=..." lines */
	private static final Vector outbox = new Vector();

	private String number;
	private int port;
	private boolean server;
	private boolean closed;
	private final Vector inbox = new Vector();
	private MessageListener listener;

	public javax.microedition.io.Connection open(String name) throws IOException {
		// sms://[number][:port]
		if (!name.startsWith("sms://")) {
			throw new IllegalArgumentException("Not an SMS address: " + name);
		}
		String rest = name.substring("sms://".length());
		int colon = rest.indexOf(':');
		String num = colon < 0 ? rest : rest.substring(0, colon);
		int p = 0;
		if (colon >= 0) {
			try {
				p = Integer.parseInt(rest.substring(colon + 1));
			} catch (NumberFormatException e) {
				throw new IllegalArgumentException("Bad port: " + name);
			}
		}
		Connection c = new Connection();
		c.number = num;
		c.port = p;
		c.server = num.length() == 0;
		if (c.server) {
			synchronized (receivers) {
				if (receivers.containsKey(new Integer(p))) {
					throw new IOException("Port in use: " + p);
				}
				receivers.put(new Integer(p), c);
			}
		}
		return c;
	}

	public Message newMessage(String type) {
		return newMessage(type, server ? null : "sms://" + number + (port > 0 ? ":" + port : ""));
	}

	public Message newMessage(String type, String address) {
		if (!TEXT_MESSAGE.equals(type)) {
			throw new IllegalArgumentException("Only text messages: " + type);
		}
		return new Text(address, null, null);
	}

	public int numberOfSegments(Message msg) {
		return 1;
	}

	public void send(Message msg) throws IOException, InterruptedIOException {
		if (closed) {
			throw new IOException("Connection closed");
		}
		if (!(msg instanceof TextMessage)) {
			throw new IllegalArgumentException("Only text messages");
		}
		String address = msg.getAddress();
		if (address == null || !address.startsWith("sms://") || address.length() == "sms://".length()) {
			throw new IllegalArgumentException("No number: " + address);
		}
		String rest = address.substring("sms://".length());
		int colon = rest.indexOf(':');
		String to = colon < 0 ? rest : rest.substring(0, colon);
		int toPort = colon < 0 ? 0 : Integer.parseInt(rest.substring(colon + 1));
		if (to.length() == 0) {
			throw new IllegalArgumentException("No number: " + address);
		}
		String text = ((TextMessage) msg).getPayloadText();
		writeOutbox(to, toPort, text);
		if (toPort > 0) {
			deliver(System.getProperty("sms.number", "+15550100"), toPort, text);
		}
	}

	/**
	 * Brings a message to the receiving connection open on the port.
	 * @return whether a connection was open there
	 */
	public static boolean deliver(String sender, int port, String text) {
		Connection c;
		synchronized (receivers) {
			c = (Connection) receivers.get(new Integer(port));
		}
		if (c == null) {
			return false;
		}
		MessageListener l;
		synchronized (c) {
			c.inbox.addElement(new Text("sms://" + sender + ":" + port, text, new Date()));
			c.notifyAll();
			l = c.listener;
		}
		if (l != null) {
			l.notifyIncomingMessage(c);
		}
		return true;
	}

	/** the lines written to the outbox so far */
	public static Vector getOutbox() {
		synchronized (outbox) {
			Vector v = new Vector();
			for (int i = 0; i < outbox.size(); i++) {
				v.addElement(outbox.elementAt(i));
			}
			return v;
		}
	}

	private static void writeOutbox(String to, int port, String text) throws IOException {
		StringBuffer line = new StringBuffer();
		line.append("to=").append(to).append(" port=").append(port).append(" text=");
		for (int i = 0; text != null && i < text.length(); i++) {
			char ch = text.charAt(i);
			if (ch == '\\') {
				line.append("\\\\");
			} else if (ch == '\n') {
				line.append("\\n");
			} else {
				line.append(ch);
			}
		}
		String s = line.toString();
		synchronized (outbox) {
			outbox.addElement(s);
			System.out.println("SMS " + s);
			Writer w = new OutputStreamWriter(new FileOutputStream(System.getProperty("sms.outbox", "sms-outbox.txt"), true), "UTF-8");
			try {
				w.write(s);
				w.write('\n');
			} finally {
				w.close();
			}
		}
	}

	public synchronized Message receive() throws IOException, InterruptedIOException {
		if (!server) {
			throw new IOException("Not a receiving connection");
		}
		while (inbox.isEmpty()) {
			if (closed) {
				throw new InterruptedIOException("Connection closed");
			}
			try {
				wait();
			} catch (InterruptedException e) {
				throw new InterruptedIOException();
			}
		}
		Message m = (Message) inbox.elementAt(0);
		inbox.removeElementAt(0);
		return m;
	}

	public synchronized void setMessageListener(MessageListener l) throws IOException {
		if (closed) {
			throw new IOException("Connection closed");
		}
		listener = l;
	}

	public void close() throws IOException {
		synchronized (this) {
			if (closed) {
				return;
			}
			closed = true;
			listener = null;
			notifyAll();
		}
		if (server) {
			synchronized (receivers) {
				if (receivers.get(new Integer(port)) == this) {
					receivers.remove(new Integer(port));
				}
			}
		}
	}

	/** a text message */
	static final class Text implements TextMessage {
		private String address;
		private String text;
		private final Date time;

		Text(String address, String text, Date time) {
			this.address = address;
			this.text = text;
			this.time = time;
		}

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public Date getTimestamp() {
			return time;
		}

		public String getPayloadText() {
			return text;
		}

		public void setPayloadText(String text) {
			this.text = text;
		}
	}
}

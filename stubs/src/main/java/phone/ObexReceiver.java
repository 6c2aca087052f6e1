/*
 * Stand-in for the other phone of a Bluetooth send: an OBEX object push server on BlueCove's
 * emulated radio (bluecove-emu). It writes each file it receives into a folder (the first
 * argument, default "received") under the name the sender gives, and prints one line a file:
 * its name, type and size. On start it prints "receiving on <Bluetooth address>".
 * Start it before the application, on the emulator's class path, with
 * -Dbluecove.stack=emulator -Dbluecove.emu.rmiRegistry=true -Dbluecove.emu.rmiRegistryPort=<port>
 * (the emulated radio's registry, default 8090), as the README says. Not part of the application JAR.
 */
package phone;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.UUID;
import javax.microedition.io.Connector;
import javax.obex.HeaderSet;
import javax.obex.Operation;
import javax.obex.ResponseCodes;
import javax.obex.ServerRequestHandler;
import javax.obex.SessionNotifier;

public class ObexReceiver extends ServerRequestHandler {

	private final File folder;

	ObexReceiver(File folder) {
		this.folder = folder;
	}

	public static void main(String[] args) throws IOException {
		File folder = new File(args.length > 0 ? args[0] : "received");
		folder.mkdirs();
		LocalDevice local = LocalDevice.getLocalDevice();
		local.setDiscoverable(DiscoveryAgent.GIAC);
		// OBEX Object Push = 0x1105
		SessionNotifier notifier = (SessionNotifier) Connector.open("btgoep://localhost:" + new UUID(0x1105L) + ";name=OPP");
		System.out.println("receiving on " + local.getBluetoothAddress() + " into " + folder.getAbsolutePath());
		while (true)
			notifier.acceptAndOpen(new ObexReceiver(folder));
	}

	public int onPut(Operation op) {
		try {
			HeaderSet headers = op.getReceivedHeaders();
			String name = (String) headers.getHeader(HeaderSet.NAME);
			File file = new File(folder, name);
			InputStream in = op.openInputStream();
			OutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[1024];
			for (int len; (len = in.read(buffer)) != -1;)
				out.write(buffer, 0, len);
			out.close();
			in.close();
			System.out.println(name + " " + headers.getHeader(HeaderSet.TYPE) + " " + file.length());
			return ResponseCodes.OBEX_HTTP_OK;
		} catch (IOException e) {
			e.printStackTrace();
			return ResponseCodes.OBEX_HTTP_INTERNAL_ERROR;
		}
	}
}

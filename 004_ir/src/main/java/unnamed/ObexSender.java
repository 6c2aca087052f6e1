package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Enumeration;

import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.UUID;
import javax.microedition.io.Connector;
import javax.obex.ClientSession;
import javax.obex.HeaderSet;
import javax.obex.Operation;
import javax.obex.ResponseCodes;

public final class ObexSender {
	/**
	 * Sends a message through Bluetooth OBEX push to the device with the given address.
	 * 
	 * @param devAddr
	 *			the address of the device
	 * @param message 
	 *			the push message
	 * @param name
	 *			the push name
	 * @param type
	 *			the push type
	 */
	public final void sendToDevice(final String devAddr, final byte[] message, final String name, final String type){
		try {
            // First, search for devices and make sure that the supplied address belongs to
            // one of the available remote devices.
            DiscoveryAgent agent = LocalDevice.getLocalDevice().getDiscoveryAgent();
            BluetoothDiscoveryListener discoListener = new BluetoothDiscoveryListener();
            // Holding the listener's monitor from startInquiry until wait() means a notify from a
            // callback that also locks the listener cannot arrive before this thread waits.
            synchronized (discoListener) {
                try {
                    agent.startInquiry(DiscoveryAgent.GIAC, discoListener);
                    discoListener.wait();
                } catch (Exception e) {
                    throw new IOException(e.getMessage());
                }
            }
            // check that the supplied address is one of those recieved in the inquiry
            RemoteDevice remoteDevice = null;
            Enumeration enumb = discoListener.getDevices().elements();
            while (enumb.hasMoreElements()) {
                RemoteDevice rd = (RemoteDevice) enumb.nextElement();
                // Bluetooth addresses are hex, so the comparison ignores case and upper or lower
                // case in devAddr both match.
                if (rd.getBluetoothAddress().equalsIgnoreCase(devAddr)) {
                    remoteDevice = rd;
                    break;
                }
            }
            if (remoteDevice == null) {
                throw new SearchException("Remote device not found: " + devAddr);
            }
            // Search for Obex Push Service
            LocalDevice local = LocalDevice.getLocalDevice();
            DiscoveryAgent agent1 = local.getDiscoveryAgent();
            ServiceDiscoveryListener servRecList = new ServiceDiscoveryListener();
            // Now that we've found the remote device, look for the Obex Push Service on
            // this device.
            int[] attrSet = { 0x100 };
            UUID[] uuidSet = new UUID[1];
            // OBEX Object Push = 0x1105
 			uuidSet[0] = new UUID(0x1105L);
            String serviceURL = null;
			synchronized (servRecList) {
                try {
                    agent1.searchServices(attrSet, uuidSet, remoteDevice, servRecList);
                    servRecList.wait();
                    serviceURL = servRecList.getServiceUrl();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
			pushObject(serviceURL, message, name, type);
		} catch (Throwable t) {
			throw sneakyThrow(t);
        }
	}
	
	/**
	 * Connects, then sends message in a single PUT with NAME (or "Unknown"), an optional TYPE and
	 * LENGTH. A connect or put response other than OK becomes an IOException carrying the code.
	 */
	public static void pushObject(final String url, final byte[] message, final String name, final String type){
		ClientSession clientSes = null;
		try {
			clientSes = (ClientSession) Connector.open(url, Connector.READ_WRITE, true);
			int result = clientSes.connect(null).getResponseCode();
			if (ResponseCodes.OBEX_HTTP_OK == result){
				HeaderSet request = clientSes.createHeaderSet();
				request.setHeader(HeaderSet.NAME, name == null ? "Unknown" : name);
				if (type != null) request.setHeader(HeaderSet.TYPE, type);
				// LENGTH is read from message.length, so message must not be null.
				request.setHeader(HeaderSet.LENGTH, new Long(message.length));
				final Operation putOperation = clientSes.put(request);
				try {
					OutputStream in = putOperation.openOutputStream();

					in.write(message);
					in.flush();
					// The stream is closed before the response code is read, so the whole body has
					// been sent.
					in.close();
					result = putOperation.getResponseCode();
					if (ResponseCodes.OBEX_HTTP_OK != result)
						throw new IOException("OBEX put refused: " + result);
				} finally {
					try {
						// Close failures are dropped so they cannot replace an exception already
						// leaving the try block.
						putOperation.close();
					} catch (Exception ex) {
						
					}
				}
			} else {
				throw new IOException("OBEX connect refused: " + result);
			}
		} catch (Throwable t) {
			throw sneakyThrow(t);
		} finally {
			// Disconnect and close are tried separately, so a failed disconnect still lets the
			// session close.
			if (clientSes != null) {
				try {
					clientSes.disconnect(null);
				} catch (Exception e) {
				}
				try {
					clientSes.close();
				} catch (Exception e) {
				}
			}
		}
	}
	
	// rethrows checked exceptions without declaring them
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is unchecked and erased, so the throwable is rethrown unchanged. The
		// return type only lets callers write "throw sneakyThrow(t)".
		throw (T) thrown;
	}
}

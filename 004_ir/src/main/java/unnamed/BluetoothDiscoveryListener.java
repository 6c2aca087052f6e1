package unnamed;

import java.util.Vector;

import javax.bluetooth.DeviceClass;
import javax.bluetooth.DiscoveryListener;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;

/**
 * a DiscoveryListener that collects the Bluetooth devices found
 * during an inquiry.
 * 
 */
public final class BluetoothDiscoveryListener implements DiscoveryListener
{
    // Keeps track of discovered Bluetooth devices
    private Vector devices = new Vector();

    /**
     * Vector.contains compares with equals, so a device reported twice is stored once.
     */
    public final void deviceDiscovered(RemoteDevice btDevice, DeviceClass cod) 
    {
        //Sign into the array if we have not already discovered it
        if (!devices.contains(btDevice))
        {
            // Saves each discovered device
            devices.addElement(btDevice);
        }
    }

	/**
	 * service search results are ignored.
	 */
	public final void servicesDiscovered(int transID, ServiceRecord[] serviceList) {
		
	}
	

	public final void serviceSearchCompleted(int transID, int responseCode) {
		
	}

	public final void inquiryCompleted(int discType) 
	{
		// Wake up threads waiting for the inquiry to finish
		synchronized(this)
		{
			// notify wakes only one thread waiting on this listener's monitor.
			this.notify();
		}
	}

	/**
	 * returns the live Vector, so devices discovered later show up in it.
	 */
	public final Vector getDevices() {
		return this.devices;
	}

}

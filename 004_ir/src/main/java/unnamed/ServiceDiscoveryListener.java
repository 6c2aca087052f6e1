package unnamed;

import javax.bluetooth.DeviceClass;
import javax.bluetooth.DiscoveryListener;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;

public final class ServiceDiscoveryListener implements DiscoveryListener {

    private String serviceUrl = null;

    public final void deviceDiscovered(RemoteDevice device, DeviceClass cod) {
        /* Don't need */
    }

    /**
     * Keeps the URL of the first record in each batch, so a later batch replaces an earlier one;
     * the URL uses security level 0 and does not require master role.
     */
    public final void servicesDiscovered(int block, ServiceRecord[] info) {
        this.serviceUrl = info[0].getConnectionURL(0, false);
    }

    public final void serviceSearchCompleted(int block, int info) {
        // Wakes one thread waiting on this object's monitor, which then reads getServiceUrl; the
        // URL stays null if no service was found.
        synchronized (this) {
            this.notify();
        }
    }

    public final void inquiryCompleted(int info) {
        /* Don't need */
    }

    public final String getServiceUrl() {
        return this.serviceUrl;
    }
}

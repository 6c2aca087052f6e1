package ir.belvovik.toolkit.parser.bluetooth;

import ir.belvovik.toolkit.AppConfig;
import ir.belvovik.toolkit.Midlet;

import java.util.Vector;

import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.ServiceRecord;
import javax.bluetooth.UUID;

import unnamed.ActionEvent;
import unnamed.ActionListener;
import unnamed.Container;
import unnamed.ObexSender;
import unnamed.PopupDialog;
import unnamed.SearchException;

/**
 * Sends the chosen file over Bluetooth (OBEX push). Parser argument 1 is the
 * device address; without it the first device in range that offers OBEX push
 * receives the file.
 */
final class FileItemListener implements ActionListener {
	private final Object[] args;

	FileItemListener(BluetoothSenderParser parser, Object[] args) {
		this.args = args;
	}

	public final void onItemAction(ActionEvent event) {
		Object data = ((Container) event.getSource()).getAction();
		if (data instanceof FileItem) {
			Vector items = new Vector();
			items.addElement(data);
			send(items);
		}
	}

	/** sends the files in a thread of their own, with a "please wait" popup */
	final void send(final Vector items) {
		final AppConfig ac = AppConfig.getInstance();
		final PopupDialog popup = new PopupDialog(ac.translate("pleasewait"), -1);
		popup.layoutChild(Midlet.instance.getPaging(), 0, 0);
		new Thread() {
			public void run() {
				try {
					String address = args.length > 1 ? Midlet.instance.processArg(args[1]) : "";
					for (int i = 0; i < items.size(); i++) {
						FileItem item = (FileItem) items.elementAt(i);
						byte[] content = item.readContent();
						if (address.length() > 0) {
							new ObexSender().sendToDevice(address, content, item.name, item.type);
						} else {
							DiscoveryAgent agent = LocalDevice.getLocalDevice().getDiscoveryAgent();
							String url = agent.selectService(new UUID(0x1105L), ServiceRecord.NOAUTHENTICATE_NOENCRYPT, false);
							if (url == null) {
								throw new SearchException("No OBEX push device in range");
							}
							ObexSender.pushObject(url, content, item.name, item.type);
						}
					}
					popup.showText(ac.translate("transfer.sent"), 3000);
				} catch (Throwable t) {
					Logger.error("BluetoothSenderParser", "send", t);
					popup.showText(ac.translate("transfer.fail"), 3000);
				}
			}
		}.start();
	}
}

/*
 * Adds file sending over Bluetooth to the shared command set. Each action first goes to
 * ExtraCommand, and a non-null result from it is returned; for the send and form-send cases it
 * returns null, so control falls through. send takes the channel from args[0]. Form send gathers
 * the current TransferScreen's field values into key=value lines and sends them as the file
 * content. sendFile shows a progress dialog, sends the data and reports the outcome.
 */
package ir.belvovik.toolkit;

import java.util.Enumeration;
import java.util.Hashtable;

import unnamed.FileSender;
import unnamed.ProgressDialog;
import unnamed.Screen;

public class BluetoothCommand extends ExtraCommand {

	public final Object execute(String actionString, String[] args) {
		Object result;
		if ((result = super.execute(actionString, args)) != null) {
			return result;
		}
		if (args.length > 0) {
			// sendArgs drops the first argument, leaving content, address, file name, optional
			// MIME type and optional limit.
			String sendArgs[] = new String[args.length - 1];
			System.arraycopy(args, 1, sendArgs, 0, sendArgs.length);
			if ("send".equals(actionString)) {
				String sendVia = Midlet.instance.processArg(args[0]);
				if ("bluetooth".equals(sendVia) || "obex".equals(sendVia)) {
					sendFile(sendArgs, "obex".equals(sendVia));
				}
			} else {
				Screen form;
				if ("form".equals(actionString) && (form = Midlet.instance.getPaging()).getCurrent() instanceof TransferScreen) {
					TransferScreen f = (TransferScreen) form.getCurrent();
					Hashtable params = TransferScreen.collectFormValues(f.timer());
					String cmd = Midlet.instance.processArg(args[0]);
					if ("send".equals(cmd) && params.size() > 0 && args.length > 1) {
						String sendVia = Midlet.instance.processArg(args[1]);
						if ("bluetooth".equals(sendVia) || "obex".equals(sendVia)) {
							StringBuffer content = new StringBuffer();
							for (Enumeration enumeration = params.keys(); enumeration.hasMoreElements();) {
								Object key = enumeration.nextElement();
								// Hashtable enumeration order is unspecified, so the order of the
								// lines is not fixed.
								content.append(key).append("=").append(params.get(key)).append("\n");
							}
							// Overwriting args[1] with the collected text makes the copied
							// sendArgs start with the content. The arguments send, bluetooth,
							// addr, name therefore become content, addr, name.
							args[1] = content.toString();
							sendArgs = new String[args.length - 1];
							System.arraycopy(args, 1, sendArgs, 0, sendArgs.length);
							sendFile(sendArgs, "obex".equals(sendVia));
						}
					}
				}
			}
		}
		return null;
	}

	private void sendFile(String[] args, boolean obex) {
		// With fewer than three arguments it only prints usage.
		if (args.length < 3) {
			System.out.println("Illegal usage:\n\tparam[0]: Content" + "\n\tparam[1]: address" + "\n\tparam[2]: File name" + "\n\tparam[3]: Mime type");
			return;
		}
		Localizer localizer = Localizer.getInstance();
		ProgressDialog progress = null;
		try {
			progress = new ProgressDialog(localizer.getString("pleasewait"), localizer.getString("cancel"), null);
			progress.show(Midlet.instance.getPaging(), 0, 0);
			progress.setCancelListener(new CancelListener(this));
			FileSender sender = new FileSender();
			String address = Midlet.instance.processArg(args[1]);
			String content = Midlet.instance.processArg(args[0]);
			byte[] bytes = content.getBytes("UTF-8");
			String fileName = Midlet.instance.processArg(args[2]);
			String mimeType = args.length > 3 ? Midlet.instance.processArg(args[3]) : null;
			// The fifth argument defaults to 1 and follows the address in the OBEX string, for
			// example 0012AB:1;authenticate=false;encrypt=false;master=false.
			int limit = args.length > 4 ? Integer.parseInt(Midlet.instance.processArg(args[4])) : 1;
			if (obex) {
				FileSender.sendWithOptions("" + address + ":" + limit + ";authenticate=false;encrypt=false;master=false", bytes, fileName, mimeType);
			} else {
				sender.send(address, bytes, fileName, mimeType);
			}
			progress.showResult(localizer.getString("transfer.sent"), 3000);
		} catch (Exception e) {
			e.printStackTrace();
			progress.showResult(localizer.getString("transfer.fail"), 3000);
		}
	}

}

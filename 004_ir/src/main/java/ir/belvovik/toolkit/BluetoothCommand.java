/*
 * Extends ExtraCommand with Bluetooth transfers, letting the parent handle a command first and
 * returning its result when that is not null. For "send", the first argument picks "bluetooth" or
 * "obex" and the remaining arguments go to sendData. For "form" on a current PageContainer with
 * values, "send" packs every value as a key=value line and sends that text as the content.
 * sendData shows a wait popup and reports sent or failed.
 */
package ir.belvovik.toolkit;

import java.util.Enumeration;
import java.util.Hashtable;

import unnamed.ItemList;
import unnamed.ObexSender;
import unnamed.PopupDialog;

public class BluetoothCommand extends ExtraCommand {
    public Object handle(String command, String[] args){
        Object result = super.handle(command, args);
        if (result != null)
            return result;
        if (args.length > 0) {
            // Drops the mode argument: ["obex", content, addr, name] becomes [content, addr,
            // name].
            String[] sendArgs = new String[args.length - 1];
            System.arraycopy(args, 1, sendArgs, 0, sendArgs.length);
            if ("send".equals(command)) {
                String type = Midlet.instance.processArg(args[0]);
                if ("bluetooth".equals(type) || "obex".equals(type))
                    sendData(sendArgs, "obex".equals(type));
            }
            else {
                ItemList paging = Midlet.instance.getPaging();
                if ("form".equals(command) && paging.getCurrentChild() instanceof PageContainer) {
                    Hashtable ht = ((PageContainer)paging.getCurrentChild()).getValues();
                    String operation = Midlet.instance.processArg(args[0]);
                    if ("send".equals(operation) && ht.size() > 0 && args.length > 1) {
                        String type = Midlet.instance.processArg(args[1]);
                        if ("bluetooth".equals(type) || "obex".equals(type)) {
                            StringBuffer sb = new StringBuffer();
                            for (Enumeration enu = ht.keys(); enu.hasMoreElements();) {
                                Object key = enu.nextElement();
                                sb.append(key).append("=").append(ht.get(key)).append("\n");
                            }
                            // Overwrites the mode slot with the form text so the copy from index 1
                            // starts with the content: ["send","obex",addr,name] becomes
                            // [text,addr,name]. The caller's array is modified.
                            args[1] = sb.toString();
                            String[] sendData = new String[args.length - 1];
                            System.arraycopy(args, 1, sendData, 0, sendData.length);
                            sendData(sendData, "obex".equals(type));
                        }
                    }
                }
            }
        }
        return null;
    }

    private void sendData(String[] args, boolean isObex) {
        // Needs content, address and file name; with fewer arguments it only prints the usage text
        // to the console.
        if (args.length < 3)
            System.out.println("Illegal usage:\n\tparam[0]: Content\n\tparam[1]: address\n\tparam[2]: File name\n\tparam[3]: Mime type");
        else {
            AppConfig ac = AppConfig.getInstance();
            PopupDialog popup = null;
            try {
                popup = new PopupDialog(ac.translate("pleasewait"), ac.translate("cancel"), null);
                popup.layoutChild(Midlet.instance.getPaging(), 0, 0);
                popup.setActionListener(new CloseListener(this));
                ObexSender sender = new ObexSender();
                String address = Midlet.instance.processArg(args[1]);
                byte[] content = Midlet.instance.processArg(args[0]).getBytes("UTF-8");
                String fileName = Midlet.instance.processArg(args[2]);
                String mime = (args.length > 3) ? Midlet.instance.processArg(args[3]) : null;
                // Channel defaults to 1 without a fifth argument; a non-numeric value throws and
                // is reported as a failure.
                int channel = args.length > 4 ? Integer.parseInt(Midlet.instance.processArg(args[4])) : 1;
                if (isObex) {
                    ObexSender.pushObject((address.startsWith("btgoep://") ? "" : "btgoep://") + address + ":" + channel + ";authenticate=false;encrypt=false;master=false", content,
                                          fileName, mime);
                }
                else
                    sender.sendToDevice(address, content, fileName, mime);
                // Shown for 3000 ms once the send call returns without an exception.
                popup.showText(ac.translate("transfer.sent"), 3000);
            }
            catch (Exception ex) {
                ex.printStackTrace();
                popup.showText(ac.translate("transfer.fail"), 3000);
            }
        }
    }
}

/*
 * Dispatches named commands whose string arguments are mostly resolved by
 * Midlet.instance.processArg before use. "receivesms" opens an SMS listener on a port, and "form"
 * reads, fills, sends or stores the last form's values. "sendsms", "sendpost" and "sendget" queue
 * an SMS or HTTP request with callbacks and an optional wait popup. "template" and
 * "templateloader" expand a template from a URL and run an action with the result. Sending from a
 * form builds a "c:" command string that runTransfer completes and runs; only the form "element"
 * case returns a non-null value.
 */
package ir.belvovik.toolkit;

import ir.belvovik.net.URL;
import ir.belvovik.toolkit.parser.media.PageNavigator;

import java.util.Enumeration;
import java.util.Hashtable;

import unnamed.Log;
import unnamed.PopupDialog;
import unnamed.NetRequest;
import unnamed.SmsMessage;

/**
 *
 * Handles extra commands: received and sent SMS, form data, HTTP requests and templates.
 * 
 *
 */
public class ExtraCommand implements ResultHandler {
        public Object handle(String command, String[] args){
            if ("receivesms".equals(command)) {
                String port = Midlet.instance.processArg(args[0]);
                port = PageNavigator.toLatinDigits(port);
                String sendTo = args[1];
                // Level 1 when the third argument resolves to "true", otherwise -1; sendTo is
                // passed to the callback unresolved.
                int restrctionLevel = (args.length > 2 && "true".equals(Midlet.instance.processArg(args[2]))) ? 1 : -1;
                boolean deteleAfterReaded = (args.length > 3 && "true".equals(Midlet.instance.processArg(args[3])));
                // The port must be decimal after toLatinDigits, or parseInt throws out of handle.
                Midlet.instance.getSmsManager().open(restrctionLevel, Integer.parseInt(port), new SmsTemplateCallback(this, sendTo, args), deteleAfterReaded);
            }
            else
            if ("form".equals(command)) {
                PageContainer f = Midlet.instance.getLastForm();
                if (f != null) {
                    // Values come from the last form, not from the current page as in
                    // BluetoothCommand.
                    Hashtable ht = PageContainer.getFormValues(f);
                    String operation = Midlet.instance.processArg(args[0]);
                    if ("element".equals(operation)) {
                        if (args.length > 1) {
                            Object value = ht.get(Midlet.instance.processArg(args[1]));
                            // A missing element gives "" rather than null, so callers always get
                            // text.
                            if (value == null)
                                return "";
                            return value.toString();
                        }
                    }
                    else
                        if ("loadcombo".equals(operation)) {
                            // Needs two more arguments; otherwise nothing is loaded.
                            if (args.length > 2)
                                PageContainer.loadCombo(f, Midlet.instance.processArg(args[1]),
                                               Midlet.instance.processArg(args[2]));
                        }
                        else if ("send".equals(operation) && ht.size() > 0) {
                            String protocol = Midlet.instance.processArg(args[1]);
                            // For "sms", each value is a raw "key=value\n" line. For "http", the
                            // value is URL-encoded and followed by '&', e.g. "a=1&b=2&" in
                            // Hashtable order; keys are never encoded.
                            if ("sms".equals(protocol) || "http".equals(protocol)) {
                                StringBuffer sb = new StringBuffer();
                                for (Enumeration enu = ht.keys(); enu.hasMoreElements();) {
                                    Object key = enu.nextElement();
                                    sb.append(key).append("=");
                                    if ("sms".equals(protocol))
                                        sb.append(ht.get(key)).append("\n");
                                    else
                                        if ("http".equals(protocol)) {
                                        try {
                                            // If encoding throws, the exception is skipped and
                                            // "key=" stays with no value or separator.
                                            sb.append(PageNavigator.urlEncode(ht.get(key).toString())).append('&');
                                        }
                                        catch (Exception ex) {
                                            ;
                                        }
                                    }
                                }
                                StringBuffer cmd = new StringBuffer();
                                if ("sms".equals(protocol)) {
                                    // Produces "c:sendsms:<text>:<number>:0:", the layout the
                                    // "sendsms" branch below reads: text, number and type 0.
                                    // runTransfer then adds the popup text as the fourth field.
                                    cmd.append("c:sendsms:").append(Midlet.instance.encodeString(sb.toString())).append(":");
                                    cmd.append(Midlet.instance.encodeString(Midlet.instance.processArg(args[2]))).append(":").append(0).append(":");
                                }
                                else
                                    if ("http".equals(protocol)) {
                                    // Produces "c:sendpost:<data>:<address>:", the layout the
                                    // "sendpost" branch reads, with runTransfer adding the popup
                                    // text third.
                                    cmd.append("c:sendpost:").append(Midlet.instance.encodeString(sb.toString())).append(":");
                                    cmd.append(Midlet.instance.encodeString(Midlet.instance.processArg(args[2]))).append(":");
                                }
                                runTransfer(cmd);
                            }
                            else
                                if ("properties".equals(protocol)) {
                                // Stores every form value as a property and saves once after the
                                // loop.
                                for (Enumeration enu = ht.keys(); enu.hasMoreElements();) {
                                    Object key = enu.nextElement();
                                    AppConfig.getInstance().setProperty(key.toString(), ht.get(key).toString());
                                }
                                AppConfig.getInstance().save();
                            }
                        }
                }
            }
            else
                if ("sendsms".equals(command)) {
                // The type defaults to 0 when no third argument is given.
                int type = 0;
                if (args.length > 2) {
                    type = PageNavigator.parseInt(Midlet.instance.processArg(args[2]));
                }
                PopupDialog popup = null;
                if (args.length > 3) {
                    String popupText = Midlet.instance.processArg(args[3]);
                    // An empty popup text shows no popup; the null popup is still passed to the
                    // callback.
                    if (popupText.length() > 0) {
                        popup = new PopupDialog(popupText, -1);
                        popup.layoutChild(Midlet.instance.getPaging(), 0, 0);
                    }
                }
                String number = Midlet.instance.processArg(args[1]);
                String text = Midlet.instance.processArg(args[0]);
                // The number is normalised to Latin digits; the message is only queued here, and
                // the callback gets the raw args and the popup.
                SmsMessage msg = new SmsMessage(PageNavigator.toLatinDigits(number), text, type, 0, new SmsSendCallback(this, args, popup));
                Midlet.instance.getSmsManager().enqueue(msg);
            }
            else
                if ("sendpost".equals(command) || "sendget".equals(command)) {
                PopupDialog popup = null;
                if (args.length > 2) {
                    String popupText = Midlet.instance.processArg(args[2]);
                    if (popupText.length() > 0) {
                        popup = new PopupDialog(popupText, -1);
                        popup.layoutChild(Midlet.instance.getPaging(), 0, 0);
                    }
                }
                String addr = Midlet.instance.processArg(args[1]);
                String data = Midlet.instance.processArg(args[0]);
                // One NetRequest serves both commands; the flag is true only for "sendpost".
                NetRequest request = new NetRequest(addr, data, "sendpost".equals(command), 0, new DataSendCallback(this, args, popup));
                Midlet.instance.getHttpQueue().send(request);
            }
            else if ("template".equals(command)) {
                try {
                    String urlSentTo = Midlet.instance.processArg(args[0]);
                    String action = Midlet.instance.processArg(args[1]);
                    // Arguments after the first two are the template tags; fewer than two
                    // arguments throws, and the catch logs it.
                    String[] templateTags = new String[args.length - 2];
                    System.arraycopy(args, 2, templateTags, 0, templateTags.length);
                    URL url = new URL(urlSentTo);
                    String output = TemplateProcessor.expandTemplate(url, templateTags);
                    // Every "#template_url" in the action becomes "content\:" followed by the
                    // encoded output.
                    action = PageNavigator.replace(action, "#template_url", new StringBuffer().append("content\\:").append(Midlet.instance.encodeString(output)).toString());
                    Midlet.instance.processAction(action);
                }
                catch (Exception ex) {
                    Log.logError("template", ex);
                }
            } else if ("templateloader".equals(command)) {
                try {
                    // The third argument is the tag file's address. The first two arguments are
                    // passed on unresolved as the template's first two, which the "template"
                    // branch then resolves.
                    String urlSentTo = Midlet.instance.processArg(args[2]);
                    URL url = new URL(urlSentTo);
                    byte[] data = url.readBytes();
                    String text = PageNavigator.decodeUtf8(data);
                    String[] lines = PageNavigator.split(text, "\n");
                    //preprocess tags
                    String[] templateTags = new String[lines.length + 2];
                    templateTags[0] = args[0];
                    templateTags[1] = args[1];
                    // Each line becomes one tag after the two-character escape "\n" becomes a
                    // newline and "\\" becomes one backslash; the first two tag slots hold the
                    // copied arguments.
                    for (int i = 0; i < lines.length; i++) {
                        lines[i] = PageNavigator.replace(lines[i], "\\n", "\n");
                        lines[i] = PageNavigator.replace(lines[i], "\\\\", "\\");
                        templateTags[i + 2] = lines[i];
                    }
                    // handle is virtual, so a subclass override receives this "template" call
                    // first.
                    handle("template", templateTags);
                }
                catch (Exception ex) {
                    Log.logError("templateloader", ex);
                }
            }
            return null;
        }

    /**
     * Ends a send action with the please-wait text and the sent, failed and
     * refused messages, and runs it.
     */
    static void runTransfer(StringBuffer cmd) {
        AppConfig ac = AppConfig.getInstance();
        // Adds four ':'-separated fields: the wait text, then the sent, failed and permission
        // messages, each as a braced "c:message1:<text>:3" action.
        cmd.append(ac.translate("pleasewait")).append("...").append(":");
        cmd.append("{c:message1:").append(ac.translate("transfer.sent")).append(":3}").append(":");
        cmd.append("{c:message1:").append(ac.translate("transfer.fail")).append(":3}").append(":");
        cmd.append("{c:message1:").append(ac.translate("transfer.permission")).append(":3}");
        try {
            Midlet.instance.processAction(cmd.toString());
        }
        catch (Exception ex) {
            // If processAction throws, the error is logged and the failure message is shown, this
            // time with its text encoded.
            Log.logError("transfer", ex);
            Midlet.instance.processAction("c:message1:" + Midlet.instance.encodeString(ac.translate("transfer.fail")) + ":3");
        }
    }
}

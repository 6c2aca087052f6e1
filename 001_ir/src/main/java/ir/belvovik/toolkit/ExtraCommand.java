/*
 * Dispatches script actions by name: registering for incoming SMS, reading and filling the last
 * shown form, sending SMS or HTTP requests with a progress dialog and callbacks, and expanding
 * text templates. Arguments pass through Midlet.instance.processArg before use. Several branches
 * build a new action string and hand it to Midlet.instance.processAction. Only the form element
 * lookup returns a value; every other branch returns null, which is why BluetoothCommand calls
 * this first and acts only on a null result.
 */
package ir.belvovik.toolkit;

import ir.belvovik.net.URL;
import ir.belvovik.toolkit.parser.bluetooth.ErrorLog;

import java.util.Enumeration;
import java.util.Hashtable;

import unnamed.ComboBox;
import unnamed.DataPacket;
import unnamed.Form;
import unnamed.ProgressDialog;
import unnamed.Screen;
import unnamed.SmsMessage;
import unnamed.StringUtils;

public class ExtraCommand implements CommandHandler {

	public Object execute(String action, String[] args) {
		Localizer localizer = Localizer.getInstance();
		if ("receivesms".equals(action)) {
			// The arguments are sender, callback, an optional flag for outgoing messages (mapped
			// to 1 or -1) and an optional keep flag; a sender that does not parse as an int makes
			// parseInt throw.
			String from = StringUtils.digitsOf(Midlet.instance.processArg(args[0]));
			String callbackUrl = args[1];
			boolean receiveOUT = args.length > 2 && "true".equals(Midlet.instance.processArg(args[2]));
			boolean keep = args.length > 3 && "true".equals(Midlet.instance.processArg(args[3]));
			Midlet.instance.getSmsManager().register(receiveOUT ? 1 : -1, Integer.parseInt(from), new SmsReceiveCallback(this, callbackUrl, args), keep);
		} else if ("form".endsWith(action)) {
			Screen screen = Midlet.instance.getLastForm();
			if (screen != null) {
				Hashtable params = TransferScreen.collectFormValues(screen);
				String cmd = Midlet.instance.processArg(args[0]);
				if ("element".equals(cmd)) {
					if (args.length > 1) {
						String formElementName = Midlet.instance.processArg(args[1]);
						Object value = params.get(formElementName);
						// An unknown element name yields an empty string.
						return value == null ? "" : value.toString();
					}
				} else if ("loadcombo".equals(cmd)) {
					if (args.length > 2) {
						String formElementName = Midlet.instance.processArg(args[1]);
						String entries = Midlet.instance.processArg(args[2]);
						ComboBox box = null;
						Form form = (Form) screen;
						// The loop stops at the first FormItem with that name whose field is a
						// ComboBox.
						for (Enumeration enumeration = screen.getItems(); enumeration.hasMoreElements();) {
							FormItem item;
							Object object = enumeration.nextElement();
							if (object instanceof FormItem) {
								item = (FormItem) object;
								if (formElementName.equals(item.getName())) {
									Object field = item.getField();
									if (field instanceof ComboBox) {
										box = (ComboBox) field;
										break;
									}
								} else {
									continue;
								}
							}
						}
						if (box != null) {
							box.getName();
							// Entries are newline-separated lines of tab-separated fields. The
							// first two fields of each line form an option, and lines with fewer
							// than two fields are skipped. The first option is selected
							// afterwards.
							String[] lines = StringUtils.split(entries, '\n');
							String[] fields;
							for (int i = 0; i < lines.length; i++) {
								fields = StringUtils.split(lines[i], "\t");
								if (fields.length > 1) {
									box.addOption(new SelectOption(fields[0], fields[1]));
								}
							}
							box.setSelectedIndex(0);
						}
					}
				} else if ("send".equals(cmd) && params.size() > 0) {
					String sendVia = Midlet.instance.processArg(args[1]);
					if ("sms".equals(sendVia) || "http".equals(sendVia)) {
						StringBuffer content = new StringBuffer();
						for (Enumeration enumeration = params.keys(); enumeration.hasMoreElements();) {
							Object key = enumeration.nextElement();
							// For http the key is written raw and only the value is URL-encoded,
							// giving k1=v1&k2=v2&; a value whose encoding throws leaves its key=
							// with no value or separator.
							content.append(key).append("=");
							if ("sms".equals(sendVia)) {
								content.append(params.get(key)).append("\n");
							} else if ("http".equals(sendVia)) {
								try {
									String value = params.get(key).toString();
									content.append(StringUtils.encodeUrl(value)).append("&");
								} catch (Exception e) {
								}
							}
						}
						StringBuffer action2 = new StringBuffer();
						if ("sms".equals(sendVia)) {
							// The built action has the form c:sendsms:content:number:0:wait
							// text...:{sent}:{fail}:{permission}, so the sendsms branch gets
							// content, destination, replace value 0 and progress text, with the
							// three message actions passed along in args.
							action2.append("c:sendsms:").append(Midlet.instance.encodeString(content.toString())).append(":");
							action2.append(Midlet.instance.processArg(args[2])).append(":0:");
						} else if ("http".equals(sendVia)) {
							action2.append("c:sendpost:").append(Midlet.instance.encodeString(content.toString())).append(":");
							action2.append(Midlet.instance.processArg(args[2])).append(":");
						}
						action2.append(localizer.getString("pleasewait")).append("...").append(":");
						action2.append("{c:message1:").append(localizer.getString("transfer.sent")).append(":3}:");
						action2.append("{c:message1:").append(localizer.getString("transfer.fail")).append(":3}:");
						action2.append("{c:message1:").append(localizer.getString("transfer.permission")).append(":3}");
						Midlet.instance.processAction(action2.toString());
					} else if ("properties".equals(sendVia)) {
						for (Enumeration enumeration = params.keys(); enumeration.hasMoreElements();) {
							Object key = enumeration.nextElement();
							// Each field is stored as a Localizer entry under its form name, and
							// everything is saved once at the end.
							Localizer.getInstance().put(key.toString(), params.get(key).toString());
						}
						Localizer.getInstance().save();
					}
				}
			}
		} else if ("sendsms".endsWith(action)) {
			int replace = 0;
			if (args.length > 2) {
				// The arguments are content, destination, an optional replace value and optional
				// progress text; empty progress text shows no dialog.
				replace = StringUtils.toInt(Midlet.instance.processArg(args[2]));
			}
			ProgressDialog progress = null;
			if (args.length > 3) {
				String progressMessage = Midlet.instance.processArg(args[3]);
				if (progressMessage.length() > 0) {
					progress = new ProgressDialog(progressMessage, -1);
					progress.show(Midlet.instance.getPaging(), 0, 0);
				}
			}
			String destination = Midlet.instance.processArg(args[1]);
			String content = Midlet.instance.processArg(args[0]);
			SmsMessage message = new SmsMessage(StringUtils.digitsOf(destination), content, replace, 0, new SmsSendCallback(this, args, progress));
			Midlet.instance.getSmsManager().send(message);
		} else if ("sendpost".equals(action) || "sendget".equals(action)) {
			ProgressDialog progress = null;
			if (args.length > 2) {
				String progressMessage = Midlet.instance.processArg(args[2]);
				if (progressMessage.length() > 0) {
					progress = new ProgressDialog(progressMessage, -1);
					progress.show(Midlet.instance.getPaging(), 0, 0);
				}
			}
			String url = Midlet.instance.processArg(args[1]);
			String content = Midlet.instance.processArg(args[0]);
			// The third argument is true only for sendpost.
			DataPacket message = new DataPacket(url, content, "sendpost".equals(action), 0, new DataPacketCallback(this, args, progress));
			Midlet.instance.getHttpQueue().send(message);
		} else if ("template".equals(action)) {
			try {
				String templateUrl = Midlet.instance.processArg(args[0]);
				String urlTemplate = Midlet.instance.processArg(args[1]);
				String template = StringUtils.toText(new URL(templateUrl).readBytes());
				for (int i = 2; i < args.length; i++) {
					// Argument i fills placeholder number i-1, so args[2] fills
					// {#template_param_1}.
					template = StringUtils.replace(template, "{#template_param_" + (i - 1) + "}", args[i]);
				}
				int index = -1;
				int blockStart = 0;
				int blockEnd = 0;
				// drop the bracketed block around every parameter left unfilled
				while ((index = template.indexOf("{#template_param_", index + 1)) >= 0) {
					// For "Hi [dear {#template_param_2}]!" the forward scan finds the matching ']'
					// and the backward scan the '[', leaving "Hi !". A leftover placeholder
					// outside any brackets makes the cut throw, and the error is reported below.
					blockEnd = findClosingBracket(template, ']', '[', index) + 1;
					blockStart = findOpeningBracket(template, '[', ']', index);
					template = template.substring(0, blockStart) + template.substring(blockEnd);
					// Searching again from blockStart+1 is enough, because the text before the
					// block is unchanged.
					index = blockStart;
				}
				template = StringUtils.replace(template, "[", "");
				template = StringUtils.replace(template, "]", "");
				// The filled template is put into args[1] at #template_url as an encoded content\:
				// URL, and that action is then run.
				urlTemplate = StringUtils.replace(urlTemplate, "#template_url", "content\\:" + Midlet.instance.encodeString(template));

				Midlet.instance.processAction(urlTemplate);
				return null;
			} catch (Exception e) {
				ErrorLog.report("template", e);
			}
		} else if ("templateloader".equals(action)) {
			try {
				String templateUrl = Midlet.instance.processArg(args[2]);
				String template = StringUtils.toText(new URL(templateUrl).readBytes());
				// Each line of the file at args[2] becomes one template parameter, after the
				// sequence \n turns into a newline and \\ into a single backslash; args[0] and
				// args[1] pass through unchanged.
				String allVals[] = StringUtils.split(template, "\n");
				String newVals[] = new String[allVals.length + 2];
				newVals[0] = args[0]; // url
				newVals[1] = args[1]; // pattern
				for (int i = 0; i < allVals.length; i++) {
					newVals[i + 2] = StringUtils.replace(allVals[i], "\\n", "\n");
					newVals[i + 2] = StringUtils.replace(newVals[i + 2], "\\\\", "\\");
				}
				execute("template", newVals);
			} catch (Exception e) {
				ErrorLog.report("templateloader", e);
			}
		}
		return null;
	}

	/**
	 * Scans forward from startPos with depth 1, lowering depth on c and raising it on b. It
	 * returns the c that brings depth to zero, otherwise the last c seen, or -1 if there is none.
	 */
	private static int findClosingBracket(String text, char c, char b, int startPos) {
		int len = text.length();
		int lastBracket = -1;
		int depth = 1;
		for (int i = startPos; i < len && depth > 0; i++) {
			if (text.charAt(i) == c) {
				depth--;
				lastBracket = i;
			} else if (text.charAt(i) == b) {
				depth++;
			}
		}
		return lastBracket;
	}

	/**
	 * Scans backward the same way: in "[a [b] {#p}]", starting at the placeholder, it passes ']'
	 * (depth 2) and '[' (depth 1) before the outer '[' ends the search at index 0.
	 */
	private static int findOpeningBracket(String text, char c, char b, int startPos) {
		int lastBracket = -1;
		int depth = 1;
		for (int i = startPos; i >= 0 && depth > 0; i--) {
			if (text.charAt(i) == c) {
				depth--;
				lastBracket = i;
			} else if (text.charAt(i) == b) {
				depth++;
			}
		}
		return lastBracket;
	}

}

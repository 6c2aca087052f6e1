/*
 * Builds a registration screen and checks a confirmation code against a device hash, a stored
 * random code and a serial. build shows the device hash joined to the random code, offers contact
 * links taken from its arguments, and holds two input fields. onCommand reads those fields and
 * calls verify, which derives a number from the inputs; on a match it stores the code and serial
 * and runs the callback URL. execute reruns verify on the stored values to report whether
 * registration still holds.
 */
package ir.belvovik.toolkit;

import ir.belvovik.toolkit.parser.ParserBase;

import java.io.InputStream;
import java.util.Random;

import unnamed.CommandEvent;
import unnamed.CommandItem;
import unnamed.CommandListener;
import ir.belvovik.toolkit.InputField;
import unnamed.Screen;
import ir.belvovik.toolkit.SmsActionCallback;
import unnamed.SpacerItem;
import unnamed.StringUtils;

/**
 * 
 * <b>Advance registering</b>
 */

public class AdvanceRegister extends ParserBase implements CommandListener, CommandHandler {

	public final Screen build(InputStream stream, Object[] args) {
		Localizer localizer = Localizer.getInstance();
		// args[0] is the callback to run on success; args[1] to args[3] give the SMS, phone and
		// web targets, and each link is skipped when its target is empty.
		callbackUrl = args[0].toString();
		deviceHash = Integer.toString(Midlet.instance.getHashCode());
		String randKey = new String(new char[]{});
		String randCodeStr = localizer.get(randKey);
		// The random code is created once and kept in the Localizer, so later screens show the
		// same value; a new one lies between 500 and 10499.
		if (randCodeStr == null) {
			randCode = new Random().nextInt(10000) + 500;
			randCodeStr = Integer.toString(randCode);
			localizer.put(randKey, randCodeStr);
		}
		TransferScreen form = new TransferScreen(true);

		form.addTextItem(lookupText(new char[]{}), null);

		form.addTextItemByArg(lookupText(new char[]{}) + ":", "title");
		// Displays the pair the confirmation code is computed from, for example 12345-742.
		form.addTextItemByArg(deviceHash + "-" + randCodeStr, "title").setMode(0);

		form.addTextItem(lookupText(new char[]{}) + ":", null);

		form.timer().append(serial = new InputField());
		serial.setMode(0);

		form.timer().append(new SpacerItem(2));
		form.addTextItemByArg(lookupText(new char[]{}), "title");

		ClickHandler clickHandler = new ClickHandler();
		String sms = Midlet.instance.processArg(args[1]);
		String call = Midlet.instance.processArg(args[2]);
		String web = Midlet.instance.processArg(args[3]);
		System.out.println(sms + " " + call + " " + web);
		if (sms != null && sms.length() > 0) {
			CommandItem item = form.addLinkItem(localizer.getString("sms"), "sms");
			item.setParam("sms");
			item.setListener(this);
			localizer.put("temp_sms", sms);
		}
		if (call != null && call.length() > 0) {
			CommandItem item = form.addLinkItem(localizer.getString("phone"), "call");
			item.setParam("" + call);
			item.setListener(clickHandler);
		}
		if (web != null && web.length() > 0) {
			CommandItem item = form.addLinkItem(localizer.getString("internet"), "web");
			item.setParam(web);
			item.setListener(clickHandler);
		}
		form.addTextItem(lookupText(new char[]{}) + ":", null);
		form.timer().append(textSerial = new InputField());
		textSerial.setMode(0);
		CommandItem item = form.addLinkItem(localizer.getString(new String(new char[]{})), "text");
		item.setListener(this);

		item = form.addLinkItem(localizer.getString("exit"), "exit");
		item.setParam("c:exit");
		item.setListener(clickHandler);
		return form;
	}

	public final Screen build(SmsActionCallback callback, Object[] args) {
		return null;
	}

	private static String lookupText(char[] key) {
		return Localizer.getInstance().getString("register." + new String(key));
	}

	public final void onCommand(CommandEvent arg0) {
		Localizer localizer = Localizer.getInstance();
		Screen it = (Screen) arg0.getSource();
		if ("sms".equals(it.getKey())) {
			String smsNumber = localizer.get("temp_sms");
			String serialNumber = serial.getValue();
			StringBuffer buffer = new StringBuffer();
			buffer.append("version=").append(1).append("\n");
			buffer.append("hashcode=").append(deviceHash).append("\n");
			buffer.append("randcode=").append(randCode).append("\n");
			buffer.append("serial=").append(serial.getValue());
			if (smsNumber != null && smsNumber.length() > 0) {
				serialNumber.length();
			}
			return;
		}
		// Every command except the sms link, including the text link, runs verify with the text
		// field as the code and the serial field as the serial.
		verify(callbackUrl, deviceHash, textSerial.getValue(), serial.getValue());
	}

	private static boolean verify(String callbackUrl, String deviceHash, String confirmationCode, String serialNumber) {
		// A missing or empty code or serial fails at once.
		if (confirmationCode == null || confirmationCode.length() <= 0 || serialNumber == null || serialNumber.length() <= 0) {
			return false;
		}
		Localizer localizer = Localizer.getInstance();
		try {
			// Any parse failure below ends in the catch and gives false.
			long param = Long.parseLong(StringUtils.digitsOf(serialNumber));
			String randCodeStr = localizer.get(new String(new char[]{}));
			if (randCodeStr != null) {
				// The expected code is (3*hash + 2*rand - 1034) / 7, using integer division, plus
				// 2*serial. With hash 100, rand 600 and serial 12: 300 + 166 = 466, 466 / 7 = 66,
				// 66 + 24 = 90, so only "90" matches.
				long i2 = StringUtils.toLong(deviceHash);
				long j2 = i2 * 3L;
				i2 = StringUtils.toLong(randCodeStr);
				i2 = (i2 << 1) - 1034L;
				j2 += i2;
				i2 = j2 / 7L;
				param <<= 1;
				i2 += param;
				if (Long.toString(i2).equals(confirmationCode)) {
					localizer.put(new String(new char[]{}), confirmationCode);
					localizer.put(new String(new char[]{}), serialNumber);
					if (callbackUrl != null) {
						Midlet.instance.processArg(callbackUrl, true);
						// After the callback runs, a page stack holding more than one page is
						// reset to its first page.
						if (Midlet.instance.getPaging().getPageCount() > 1) {
							Midlet.instance.getPaging().setPage(Midlet.instance.getPaging().pageAt(0));
						}
					}
					return true;
				}
			}
		} catch (Exception e) {
		}
		return false;
	}
	
	private String deviceHash;
	private int randCode;
	private InputField serial;
	private String callbackUrl;
	private InputField textSerial;

	public final Object execute(String actionString, String[] args) {
		try {
			Localizer localizer = Localizer.getInstance();
			// Reruns verify without a callback on the code and serial stored by an earlier
			// success, so it answers "true" only while they still match this device's hash.
			boolean success = verify(null, Integer.toString(Midlet.instance.getHashCode()), localizer.get(new String(new char[]{})), localizer.get(new String(new char[]{})));
			return !success ? "" : "true";
		} catch (Exception e) {
		}
		return "";
	}

}

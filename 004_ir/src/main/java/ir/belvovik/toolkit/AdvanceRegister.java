/*
 * Builds a registration page and checks the activation code entered on it. parseStream keeps a
 * random number in AppConfig, created and saved once, and shows it with the device hash. It also
 * adds serial and activation fields plus SMS, phone, web and exit commands. onItemAction either
 * sends the request data by SMS through ExtraCommand.runTransfer or verifies the entered code.
 * verifyActivation derives a value from the hash, the stored number and the serial, and on a match
 * saves the code and serial; handle repeats that check on the saved values.
 */
package ir.belvovik.toolkit;

import ir.belvovik.toolkit.parser.BaseParser;
import ir.belvovik.toolkit.parser.media.PageNavigator;

import java.io.InputStream;
import java.util.Random;

import unnamed.ActionEvent;
import unnamed.ActionListener;
import unnamed.IconTextLabel;
import unnamed.Container;
import unnamed.XmlDocument;
import unnamed.LineSeparator;
import unnamed.InputField;

/**
 *
 * Registration page that checks the entered activation code.
 * 
 *
 */
public class AdvanceRegister extends BaseParser implements ActionListener, ResultHandler {
    /**
     * Device hash as decimal text; set in parseStream and reused by onItemAction.
     */
    private String hashCode;
    /**
     * The random number shown on the page; 0 until parseStream runs.
     */
    private int randCode;
    private InputField serialField, inputField;
    /**
     * Action taken from args[0], run by verifyActivation after a successful check.
     */
    private String action;
    /** property keys of the random number, the activation code and the serial */
    private static final String RAND_KEY = "register_rand";
    private static final String CODE_KEY = "register_code";
    private static final String SERIAL_KEY = "register_serial";


    public Container parseStream(InputStream st, Object[] args) {
        AppConfig ac = AppConfig.getInstance();
        // args needs at least four elements: args[0] is the success action, and args[1] to args[3]
        // are resolved below for the SMS, phone and web commands.
        action = args[0].toString();
        hashCode = Integer.toString(Midlet.instance.getHashCode());
        String rand = RAND_KEY;
        String randstr = ac.getProperty(rand);
        if (randstr == null) {
            // Yields 500 to 10499. It is saved at once so later visits show the same number, and
            // verifyActivation reads it back from the property rather than from this field.
            randCode = new Random().nextInt(10000) + 500;
            randstr = Integer.toString(randCode);
            ac.setProperty(rand, randstr);
            ac.save();
        }
        else
            randCode = Integer.parseInt(randstr);
        PageContainer cnt = new PageContainer(true);
        cnt.addText(getText("explain".toCharArray()));
        cnt.addStyledText(getText("code".toCharArray()) + ":", "title");
        // The user copies this "hash-random" pair when requesting a code.
        cnt.addStyledText(hashCode + "-" + randstr, "title").setAlignment(0);
        cnt.addText(getText("serial".toCharArray()) + ":");
        cnt.getContent().add(serialField = new InputField());
        serialField.setAlignment(0);
        cnt.getContent().add(new LineSeparator(2));
        cnt.addStyledText(getText("request".toCharArray()), "title");
        FormEventListener listener = new FormEventListener();
        // Each argument is resolved by processArg; a null or empty result leaves its command out.
        String smsAction = Midlet.instance.processArg(args[1]);
        String phoneNumber = Midlet.instance.processArg(args[2]);
        String url = Midlet.instance.processArg(args[3]); //visit site
        System.out.println(smsAction + " " + phoneNumber + " " + url);
        if (smsAction != null && smsAction.length() > 0) {
            IconTextLabel cmd = cnt.addCommand(ac.translate("sms"), "sms");
            cmd.setAction((Object)"sms");
            cmd.setActionListener(this);
            // The SMS value is kept as a property because the "sms" branch of onItemAction reads
            // it from there.
            ac.setProperty("temp_sms", smsAction);
        }
        if (phoneNumber != null && phoneNumber.length() > 0) {
            IconTextLabel cmd = cnt.addCommand(ac.translate("phone"), "call");
            // The phone and web commands carry their value as the action and go to
            // FormEventListener, while SMS and verify come back to this class.
            cmd.setAction((Object)("" + phoneNumber));
            cmd.setActionListener(listener);
        }
        if (url != null && url.length() > 0) {
            IconTextLabel cmd = cnt.addCommand(ac.translate("internet"), "web");
            cmd.setAction((Object)url);
            cmd.setActionListener(listener);
        }
        //text box
        cnt.addText(getText("activation".toCharArray()) + ":");
        cnt.getContent().add(inputField = new InputField());
        inputField.setAlignment(0);
        // No action is set on the verify command, so onItemAction treats it like any non-"sms"
        // source and verifies.
        IconTextLabel cmd = cnt.addCommand(ac.translate("register.verify"), "text");
        cmd.setActionListener(this);
        IconTextLabel eCmd = cnt.addCommand(ac.translate("exit"), "exit");
        eCmd.setAction((Object)"c:exit");
        eCmd.setActionListener(listener);
        return cnt;
    }


    public Container parseDocument(XmlDocument doc, Object[] args) {
        return null;
    }

    private static String getText(char[] name) {
        return AppConfig.getInstance().translate("register." + new String(name));
    }

    public void onItemAction(ActionEvent evt) {
        AppConfig ac = AppConfig.getInstance();
        // Both the SMS and verify commands arrive here; the source's action tells them apart.
        Container src = (Container)evt.getSource();
        Object type = src.getAction();
        if ("sms".equals(type)) {
            String temp = ac.getProperty("temp_sms");
            String _serial = serialField.getText();
            StringBuffer sb = new StringBuffer();
            // The body is key=value lines: version, hashcode, randcode and serial, the last with
            // no trailing newline.
            sb.append("version=").append(1).append("\n");
            sb.append("hashcode=").append(hashCode).append("\n");
            sb.append("randcode=").append(randCode).append("\n");
            sb.append("serial=").append(serialField.getText());
            // Nothing is sent when no SMS value was stored by parseStream.
            if (temp != null && temp.length() > 0) {
                StringBuffer cmd = new StringBuffer();
                // Builds "c:sendsms:<body>:<stored value>:0:" with the two text parts encoded;
                // runTransfer appends the wait text and the result messages.
                cmd.append("c:sendsms:").append(Midlet.instance.encodeString(sb.toString())).append(":");
                cmd.append(Midlet.instance.encodeString(temp)).append(":").append(0).append(":");
                ExtraCommand.runTransfer(cmd);
            }
        }
        else {
            verifyActivation(action, hashCode, inputField.getText(), serialField.getText());
        }
    }

    private static boolean verifyActivation(String onSuccessAction, String hashCode, String codeKey, String serial) {
        // A null or empty code or serial fails at once without reading storage.
        if (codeKey != null && codeKey.length() > 0 && serial != null && serial.length() > 0) {
            AppConfig ac = AppConfig.getInstance();
            try {
                String e2 = serial;
                // toLatinDigits lets serials typed in other digit sets parse; a non-numeric serial
                // throws and ends as false.
                long serialL = Long.parseLong(PageNavigator.toLatinDigits(serial));
                long hashL = PageNavigator.parseLong(hashCode) * 3;
                // Reads the number saved by parseStream; without it, no code can match.
                String strK = ac.getProperty(RAND_KEY);
                if (strK == null)
                    return false;
                // All arithmetic is on long values and the division truncates, so the entered code
                // must equal the decimal text of the result exactly.
                hashL += (PageNavigator.parseLong(strK) << 1) - 1034;
                hashL /= 7;
                hashL += (serialL << 1);
                // A matching code and serial are persisted so handle can recheck them later
                // without user input.
                if (Long.toString(hashL).equals(codeKey)) {
                    ac.setProperty(CODE_KEY, codeKey);
                    ac.setProperty(SERIAL_KEY, serial);
                    ac.save();
                    if (onSuccessAction != null) {
                        Midlet.instance.processArg(onSuccessAction, true); // process action link
                        // After the success action runs, the first page is shown again when more
                        // than one page is open.
                        if (Midlet.instance.getPaging().getPageCount() > 1)
                            Midlet.instance.getPaging().show(Midlet.instance.getPaging().getPage(0));
                    }
                    return true;
                }
            }
            catch (Exception ex) {
                // Any parse or runtime error counts as a failed check.
                ;
            }
        }
        return false;
    }

    /**
     * Ignores command and args and recomputes with the current device hash and the saved code and
     * serial. It returns "true" on a match; a changed hash, a missing random number or no saved
     * data gives "".
     */
    public Object handle(String command, String[] args) {
        try {
            AppConfig ac = AppConfig.getInstance();
            String hash = Integer.toString(Midlet.instance.getHashCode());
            String code = ac.getProperty(CODE_KEY);
            String serial = ac.getProperty(SERIAL_KEY);
            if (!verifyActivation(null, hash, code, serial))
                return "";
        }
        catch (Exception ex) {
            return "";
        }
        return "true";
    }
}

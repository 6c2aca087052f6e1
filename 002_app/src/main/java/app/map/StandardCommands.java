/*
 * Implements the built-in script commands for the golestansadi midlet. executeCommand dispatches
 * on a command name and stores the raw arguments so getArg can evaluate them later. It returns a
 * string result, or null when the command yields nothing. Arguments are mostly evaluated through
 * midlet.evaluate before use, and conditions travel as the strings "true" and "false". Dialog
 * commands show MessageBox views over the current view and run follow-up scripts after button
 * presses or background work, while other branches cover string helpers, comparisons, AppSettings
 * properties, screen classes and a code check built from app and device data.
 */
package app.map;

import java.io.InputStream;
import java.util.Date;
import java.util.Random;
import java.util.TimeZone;

import javax.microedition.io.PushRegistry;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import belvovik.golestansadi;

public class StandardCommands {
    private golestansadi midlet;
    /**
     * Holds the arguments of the latest executeCommand call; getArg reads them, so any nested
     * executeCommand call (as buildProcCode and computeAppHash make) replaces them.
     */
    private String[] args;
    /**
     * Holds the midlet class, filled on the first registerPush and reused afterwards.
     */
    static Class midletClass;

    public StandardCommands(golestansadi midlet) {
        this.midlet = midlet;
    }

    /**
     * Evaluates the stored argument at index, or returns def when nothing is stored or index is
     * past the end; with two stored args, getArg(2, "true") gives "true".
     */
    public String getArg(int index, String def) {
        if (args != null && args.length > index) {
            return midlet.evaluate(args[index]);
        }
        return def;
    }

    public void executeScript(String[] args) {
        ResourceUrl url = new ResourceUrl(midlet.evaluate(args[0]));
        InputStream in = null;
        try {
            in = url.openInputStream();
            if (in != null) {
                LineReader reader = new LineReader(in, "UTF-8");
                String line = null;
                String fullLine = "";
                while ((line = reader.readLine()) != null) {
                    line = line.trim();
                    if (line.length() > 0 && line.charAt(0) != '#') {
                        fullLine += line;
                        // A trailing '_' continues the statement on the next line
                        if (fullLine.charAt(fullLine.length() - 1) == '_') {
                            fullLine = fullLine.substring(0, fullLine.length() - 1);
                            continue;
                        }

                        // Numbering starts at 1 because args[0] is the script address, so args[1]
                        // fills @@script_param1@@ and args[2] fills @@script_param2@@.
                        for (int i = 1; i < args.length; i++) {
                            fullLine = StringUtils.replace(fullLine, "@@script_param" + i + "@@", midlet.evaluate(args[i]));
                        }
                        midlet.runScript(fullLine);
                        // Cleared so the next statement does not carry text from this one.
                        fullLine = "";
                    }

                }
            } else {
                System.out.println("Address not found: " + args[0]);
            }
        } catch (Exception ex) {
            Logger.log("StandardCommnads", "Error in execute script", ex);
        } finally {
            // Closing happens in finally so the stream is released after a script error too; close
            // failures are ignored.
            if (in != null)
                try {
                    in.close();
                } catch (Exception ex) {

                }
        }
    }

    /**
     * Shows args[0] for args[1] seconds, or 4 seconds by default; "3" becomes 3000 ms for
     * MessageBox. Without arguments nothing is shown.
     */
    private void showTimedMessage(String[] args) {
        if (args.length > 0) {
            int wait = 4;
            if (args.length > 1) {
                wait = StringUtils.parseInt(midlet.evaluate(args[1]));
            }
            final MessageBox messageBox = new MessageBox(midlet.evaluate(args[0]), wait * 1000);
            messageBox.show(midlet.getCurrentView());
        }
    }

    /**
     * Needs the text and a first button label; a missing or empty third argument leaves one
     * button. args[3] and args[4] are scripts, kept unevaluated, for the first and second button.
     */
    private void showConfirm(String[] args) {
        if (args.length > 1) {
            String text = midlet.evaluate(args[0]);
            final String button1 = midlet.evaluate(args[1]);
            final String button2 = args.length > 2 && args[2].length() > 0 ? midlet.evaluate(args[2]) : null;
            final String action1 = args.length > 3 ? args[3] : null;
            final String action2 = args.length > 4 ? args[4] : null;
            MessageBox messageBox = new MessageBox(text, button1, button2);
            messageBox.show(midlet.getCurrentView());
            // The listener is attached after show; a ScriptException from the action skips the
            // close below.
            messageBox.setActionListener(new ActionListener() {
                @Override
                public void actionPerformed(CommandEvent actionEvent) {
                    try {
                        // Buttons are matched by their label, which the event returns as its
                        // command.
                        if (actionEvent.getCommand().equals(button1) && action1 != null) {
                            midlet.runScript(action1);
                        } else if (actionEvent.getCommand().equals(button2) && action2 != null) {
                            midlet.runScript(action2);
                        }

                        ((MessageBox) actionEvent.getSource()).close();
                    } catch (ScriptException ex) {
                        ex.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Shows args[0] with no buttons while args[1] runs as a script on a new thread. The box is
     * hidden when the script ends; if it throws, the box is hidden and args[2], when given, runs
     * as a fallback script.
     */
    private void showWaitMessage(final String[] args) {
        String text = midlet.evaluate(args[0]);
        String button = null;


        final MessageBox messageBox = new MessageBox(text, button, null);
        messageBox.show(midlet.getCurrentView());

        Thread thread = new Thread() {
            public void run() {
                try {
                    midlet.runScript(args[1]);
                    messageBox.setVisible(false);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    messageBox.setVisible(false);
                    if (args.length > 2) {
                        try {
                            midlet.runScript(args[2]);
                        } catch (ScriptException ex2) {
                            ex2.printStackTrace();
                        }

                    }
                }
            }
        };
        thread.start();


    }

    /**
     * Returns the byte count of the resource at the evaluated args[0] as text; no arguments, no
     * data or a load failure all give "0".
     */
    public String getContentLength(String[] args) {
        if (args.length > 0) {
            try {
                ResourceUrl url = new ResourceUrl(midlet.evaluate(args[0]));
                byte[] data = url.getData();
                if (data == null) {
                    return "0";
                }

                return Integer.toString(data.length);
            } catch (Exception ex) {
                Logger.log("StandardCommnads", "getContentLength", ex);
            }
        }

        return "0";
    }

    // Each byte holds a nibble of the character sum in its low half and a random nibble in its high half
    public long makeToken(String[] args) {
        long name = 0L;
        long name2 = 0L;
        // Adds up the char codes of every argument without evaluating them; "ab" gives 97 + 98 =
        // 195.
        for (int i = 0; i < args.length; i++) {
            char[] tempChar = args[i].toCharArray();
            for (int j = 0; j < tempChar.length; j++) {
                name += (long) tempChar[j];
            }
        }
        Random rand = new Random();
        // Six rounds use the lowest 24 bits of the sum, four at a time. Because name2 shifts left
        // each round, the first nibble ends up in the highest of six bytes, giving a 48-bit
        // result. For a sum of 195 (0xC3) the low nibbles are 3, C, then four zeros.
        for (int i = 0; i < 6; i++) {
            int nibble = (int) (name & 0x0F);
            name = name >> 4;

            int rand2 = rand.nextInt() & 0x0F;
            name2 = name2 << 8;

            rand2 = rand2 << 4;
            nibble = nibble | rand2;
            name2 = name2 | nibble;
        }
        return name2;
    }

    /**
     * Registers the evaluated connection args[0] with PushRegistry for the midlet class, using the
     * evaluated args[1] as filter, or "*" when it is missing or empty. On success args[2] runs. A
     * SecurityException runs args[4] and any other exception runs args[3], and both cases are
     * logged.
     */
    public void registerPush(String[] args) {
        try {
            String push = midlet.evaluate(args[0]);
            String filter = "*";
            if (args.length > 1 && args[1].length() > 0) {
                filter = midlet.evaluate(args[1]);
            }

            // loadClass runs only while midletClass is null, and its result is kept for later
            // calls.
            PushRegistry.registerConnection(push, (midletClass == null ? (midletClass = loadClass("belvovik.golestansadi")) : midletClass).getName(),
               filter);

            if (args.length > 2) {
                midlet.runScript(args[2]);
            }
        } catch (SecurityException ex) {
            if (args.length > 4) {
                try {
                    midlet.runScript(args[4]);
                } catch (ScriptException ex2) {
                    ex2.printStackTrace();
                }

            }
            Logger.log("StandardCommnads", "Error in add push", ex);
        } catch (Exception ex) {
            if (args.length > 3) {
                try {
                    midlet.runScript(args[3]);
                } catch (ScriptException ex2) {
                    ex2.printStackTrace();
                }

            }
            Logger.log("StandardCommnads", "Error in add push", ex);
        }
    }

    /**
     * Handles only commands starting with "str_", matching on the rest of the name; other commands
     * and unknown suffixes return null. Load failures are rethrown as ScriptException.
     */
    public String handleStringCommand(String command, String[] args) throws ScriptException {
        if (command != null && command.startsWith("str_")) {
            command = command.substring(4);
        } else {
            return null;
        }

        if ("len".equals(command)) {
            return Integer.toString(midlet.evaluate(args[0]).length());
        }

        if ("load".equals(command)) {
            try {
                ResourceUrl url = new ResourceUrl(midlet.evaluate(args[0]));
                byte[] data = url.getData();
                return StringUtils.toString(data);
            } catch (Exception ex) {
                Logger.log("StandardCommnads", "Error in str_load", ex);
                throw new ScriptException(ex);
            }
        }
        if ("encode".equals(command)) {
            // args[0] is passed as written, without evaluation.
            return midlet.encodeText(args[0]);
        }
        if ("contains".equals(command)) {

            // Ignores case and returns "true" if any of args[1..] occurs in args[0]; fewer than
            // two arguments give "false".
            if (args.length > 1) {
                String text = midlet.evaluate(args[0]).toLowerCase();
                for (int i = 1; i < args.length; i++) {
                    String word = midlet.evaluate(args[i]).toLowerCase();
                    int index = text.indexOf(word);
                    if (index > -1) {
                        return "true";
                    }
                }
            }
            return "false";
        }
        if ("replace".equals(command)) {
            String s = midlet.evaluate(args[0]);
            // Arguments after the first are taken as target and replacement pairs, applied in
            // order; ("a-b", "-", "+") gives "a+b".
            for (int i = 1; i < args.length; i += 2) {
                String target = midlet.evaluate(args[i]);
                String replacement = midlet.evaluate(args[i + 1]);
                s = StringUtils.replace(s, target, replacement);
            }
            return s;
        }
        if ("pad".equals(command)) {
            String instring = midlet.evaluate(args[0]);
            int size = StringUtils.parseInt(midlet.evaluate(args[1]));
            String stringToPad = midlet.evaluate(args[2]);
            // Prepends the whole pad string while the text is shorter than size, so it can
            // overshoot. "5" with size 4 and pad "00" becomes "005" and then "00005". An empty pad
            // returns the input unchanged.
            while (stringToPad.length() > 0 && instring.length() < size) {
                instring = stringToPad + instring;
            }
            return instring;

        }
        return null;
    }

    /**
     * No arguments give "true". Otherwise only "bluetooth" and "location" are checked against
     * DeviceInfo, and any other name gives "false".
     */
    public String checkCapability(String command, String[] args) {
        if (args.length > 0) {
            String capability = midlet.evaluate(args[0]);
            if ("bluetooth".equals(capability))
                return DeviceInfo.hasBluetooth() ? "true" : "false";
            if ("location".equals(capability)) {
                return DeviceInfo.hasLocation() ? "true" : "false";
            }
            return "false";
        }
        return "true";
    }

    /**
     * Collects app name, version, platform, default time zone ID, touch support and screen info
     * into a fresh Registry and returns its serialized form.
     */
    private String buildInfo() {
        Registry reg = new Registry();
        
        reg.put("name", midlet.getAppProperty("MIDlet-Name"));
        reg.put("version", midlet.getAppProperty("MIDlet-Version"));
        reg.put("platform", DeviceInfo.getPlatform());
        reg.put("zone", TimeZone.getDefault().getID());
        reg.put("touch", DeviceInfo.getScreen().hasTouch()?"true":"false");
        reg.put("screen", DeviceInfo.getScreen().getScreenInfo().toString());
        return reg.serialize();
    }

    /**
     * Shifts the code right by one bit and XORs it with a fixed mask; prcs feeds the result into
     * foldCodes.
     */
    private long scrambleCode(long code) { return (code >> 1) ^ 0x79e0c98397L; }

    /**
     * Drops the low two bits, multiplies by three, then keeps only the bits of a fixed mask.
     */
    private long mixCode(long step1) {
        long step2 = (step1 >> 2) * 3; 
        return step2 & 0x8bce7a49L; }

    /**
     * Halves the absolute XOR of both steps until it is at most 1000000; for example 3000000 goes
     * to 1500000 and then 750000.
     */
    private long foldCodes(long step1, long step2) { 
    long step3 = Math.abs(step1 ^ step2);
    while (step3 > 1000000L) { step3 = step3 >> 1; }
    return step3; }

    /**
     * Builds a numeric string made of "1", the archive property, the app hash and a seven-digit
     * random number. The number is stored in AppSettings, so later calls reuse it. prcs parses the
     * result with Long.parseLong, so it must fit in a long.
     */
    private String buildProcCode() {
        // Reading through executeCommand replaces the stored args that getArg uses.
        String archiveCode = executeCommand("p", new String[] { Codec.decode("YXJjaGl2ZV9tYXJrZXRfY29kZQ==")});
       
        String appCode = Integer.toString(computeAppHash());

        String deviceId = archiveCode + appCode;

        String keyName = Codec.decodeKey("bWpmYWNlX3Jj");
        String rcode = AppSettings.getInstance().get(keyName);
        if(rcode == null || rcode.length() == 0) {
            Random rand = new Random();
            // 1000000 + nextInt(8999999) ranges from 1000000 to 9999998, always seven digits.
            rcode = Integer.toString(1000000 + rand.nextInt(8999999));
            AppSettings.getInstance().put(keyName, rcode);
        }

        // An archive code "12", hash 5000 and stored number 1234567 give "11250001234567".
        deviceId = "1" + deviceId + Long.parseLong(rcode);
        return deviceId;
    }
    
    /**
     * Sums the char codes of the midlet name, vendor, version and platform, counting null as 0. It
     * then halves the sum until it is below 9345, so 20000 becomes 10000 and then 5000; the result
     * is always 0 to 9344.
     */
    private int computeAppHash() {
        String[] inputs = new String[] {
            executeCommand("midlet", new String[] { "name" }), executeCommand("midlet", new String[] { "vendor" }),
            executeCommand("midlet", new String[] { "version" }), DeviceInfo.getPlatform()
        };

        int sum = 0;
        for (int i = 0; i < inputs.length; i++) {
            sum += sumChars(inputs[i]);
        }

        while (sum >= 9345) {
            sum = sum >> 1;
        }

        return sum;
    }

    private int sumChars(String value) {
        int total = 0;
        if (value != null) {
            char[] chars = value.toCharArray();
            for (int i = 0; i < chars.length; i++) {
                total += chars[i];
            }
        }
        return total;
    }

   /**
    * Branches that only act (dialogs, trace, psave, thread), unknown commands and branches given
    * too few arguments return null.
    */
   public String executeCommand(String command, String[] args) {
        // Stored first so getArg and the helpers see this call's arguments.
        this.args = args;
       AppSettings p = AppSettings.getInstance();
        if ("message1".equals(command)) {
            showTimedMessage(args);

        } else if ("message2".equals(command)) {
            showConfirm(args);
        } else if ("message3".equals(command)) {
            showWaitMessage(args);
        } else if ("trace".equals(command)) {
            for (int i = 0; i < args.length; i++) {
                System.out.println(i + ": " + midlet.evaluate(args[i]));
                System.out.println();
            }
        } else if ("midlet".equals(command)) {
            // name, vendor and version map to the MIDlet-Name, MIDlet-Vendor and MIDlet-Version
            // attributes; any other type is read as an attribute name directly.
            if (args.length > 0) {
                String type = getArg(0, "");
                if ("name".equals(type))
                    return ((MIDlet) midlet).getAppProperty("MIDlet-Name");
                if ("vendor".equals(type))
                    return ((MIDlet) midlet).getAppProperty("MIDlet-Vendor");
                if ("version".equals(type))
                    return ((MIDlet) midlet).getAppProperty("MIDlet-Version");
                else {
                    return ((MIDlet) midlet).getAppProperty(type);
                }
            }
        } else if ("touchsupport".equals(command)) {
            return DeviceInfo.getScreen().hasTouch() ? "true" : "false";
        } else if ("if".equals(command)) {
            // Compares evaluated args 0 and 1 as strings. Equal values return the evaluated
            // args[2] or "true"; otherwise the result is the evaluated args[3] or "false".
            if (args.length > 1) {
                Object arg0 = getArg(0, null);
                Object arg1 = getArg(1, null);
                if (arg0 != null && arg0.equals(arg1)) {
                    return getArg(2, "true");
                } else {
                    return getArg(3, "false");
                }
            }
        } else if ("and".equals(command)) {
            // Every argument must evaluate to exactly "true"; with no arguments the command
            // returns null.
            if (args.length > 0) {
                for (int i = 0; i < args.length; i++) {
                    Object arg = midlet.evaluate(args[i]);
                    if (!"true".equals(arg)) {
                        return "false";
                    }
                }
                
                return "true";
            }
        } else if ("or".equals(command)) {
            // Only the first two arguments are considered.
            if (args.length > 1) {
                try {
                    Object arg0 = getArg(0, null);
                    Object arg1 = getArg(1, null);
                    if ("true".equals(arg0) || "true".equals(arg1)) {
                        return "true";
                    } else {
                        return "false";
                    }
                } catch (Exception ex) {
                    return "false";
                }
            }
        } else if ("not".equals(command)) {
            // Any value other than "true" or "false", and an empty argument list, give "true".
            if (args.length > 0) {
                String arg = midlet.evaluate(args[0]);
                if ("true".equals(arg)) {
                    return "false";
                } else if ("false".equals(arg)) {
                    return "true";
                }
            }
            return "true";
        } else if ("esmaller".equals(command)) {
            // esmaller tests <=, smaller <, elarger >= and larger >. In each, the optional args[2]
            // and args[3] supply evaluated results in place of "true" and "false".
            if (args.length > 1) {
                int arg0 = midlet.evaluateInt(args[0]);
                int arg1 = midlet.evaluateInt(args[1]);
                if (arg0 <= arg1) {
                    return (args.length > 2 ? midlet.evaluate(args[2]) : "true");
                } else {
                    return (args.length > 3 ? midlet.evaluate(args[3]) : "false");
                }
            }
        } else if ("smaller".equals(command)) {
            if (args.length > 1) {
                int arg0 = midlet.evaluateInt(args[0]);
                int arg1 = midlet.evaluateInt(args[1]);
                if (arg0 < arg1) {
                    return (args.length > 2 ? midlet.evaluate(args[2]) : "true");
                } else {
                    return (args.length > 3 ? midlet.evaluate(args[3]) : "false");
                }
            }
        } else if ("elarger".equals(command)) {
            if (args.length > 1) {
                int arg0 = midlet.evaluateInt(args[0]);
                int arg1 = midlet.evaluateInt(args[1]);
                if (arg0 >= arg1) {
                    return (args.length > 2 ? midlet.evaluate(args[2]) : "true");
                } else {
                    return (args.length > 3 ? midlet.evaluate(args[3]) : "false");
                }
            }
        } else if ("larger".equals(command)) {
            if (args.length > 1) {
                int arg0 = midlet.evaluateInt(args[0]);
                int arg1 = midlet.evaluateInt(args[1]);
                if (arg0 > arg1) {
                    return (args.length > 2 ? midlet.evaluate(args[2]) : "true");
                } else {
                    return (args.length > 3 ? midlet.evaluate(args[3]) : "false");
                }
            }
        } else if ("size".equals(command)) {
            int w = ((Displayable) midlet.getCurrentScreen()).getWidth();
            int h = ((Displayable) midlet.getCurrentScreen()).getHeight();
            // Classifies by width plus height: 396 or less is small and above 560 is large.
            // 176x208 (384) is small and 240x320 (560) is medium.
            if(w + h <= 396) return "small";
            if(w + h > 560) return "large";
            return "medium";
        } else if ("size-width".equals(command)) {
            int w = ((Displayable) midlet.getCurrentScreen()).getWidth();
            // Width below 240 is small, 360 or more is large, and anything between is medium.
            if(w < 240) return "small";
            if(w >= 360) return "large";
            return "medium";
        } else if ("size-height".equals(command)) {

            int h = ((Displayable) midlet.getCurrentScreen()).getHeight();
            // Height below 320 is small, 480 or more is large, and anything between is medium.
            if(h < 320) return "small";
            if(h >= 480) return "large";
            return "medium";
        } else if (command.startsWith("str_")) {
            try {
                // The checked ScriptException is rethrown unchecked because executeCommand
                // declares no exceptions.
                return handleStringCommand(command, args);
            } catch (ScriptException ex) {
                throw new RuntimeException(ex.getMessage());
            }
        } else if ("content_len".equals(command)) {
            return getContentLength(args);
        } else if ("bundle".equals(command)) {
            // With a second argument, "<language>.<item>" is read directly; otherwise localize
            // uses the stored language and falls back to the item.
            if (args.length > 0) {
                String item = midlet.evaluate(args[0]);
                if (args.length > 1) {
                    return p.get(midlet.evaluate(args[1]) + "." + item);
                } else {
                    return p.localize(item);
                }
            }

        } else if ("psave".equals(command)) {
            p.saveProps();
        } else if ("property".equals(command) || "p".equals(command)) {
            String key = midlet.evaluate(args[0]);
            // Keys starting with "archive_" look up the rest of the key in each archive in turn
            // and return the first non-null value, or "". These keys are never written.
            if(key.startsWith("archive_")) {
                key = key.substring(8);
                ResourceSource[] promisedResources = golestansadi.instance.getArchives();
                if(promisedResources != null) {
                    for(int i = 0; i < promisedResources.length; i++) {
                        ResourceSource rs = promisedResources[i];
                        String v = rs.getProperty(key);
                        if(v != null)
                            return v;
                    }
                }
                return "";
            }
            if (args.length > 1) {
                String curProp = p.get(key);
                // Writes when the key is unset, when there is no third argument, or when args[2]
                // is literally "true" (unevaluated); otherwise an existing value is kept.
                if(curProp == null || args.length < 3 || "true".equals(args[2])) {                    
                    String value = midlet.evaluate(args[1]);
                    p.put(key, value);
                }

            }
            // Returns the value in force after any write, or "" when unset.
            String value = p.get(key);
            return (value == null ? "" : value);
        } else if ("number".equals(command)) {
            return StringUtils.normalizeNumber(midlet.evaluate(args[0]));
        } else if ("add".equals(command)) {
            // Needs at least two arguments and sums all of them, the first included; an argument
            // whose evaluation or parse throws is skipped.
            if (args.length > 1) {
                int no = 0;
                for (int i = 0; i < args.length; i++) {
                    try {
                        int addvalue = StringUtils.parseInt(midlet.evaluate(args[i]));
                        no += addvalue;
                    } catch (Exception ex) {
                    }
                }
                return Integer.toString(no);
            }

        } else if ("rand".equals(command)) {
            Random rand = new Random();
            int start = 0;
            if (args.length > 0) {
                start = StringUtils.parseInt(golestansadi.instance.evaluate(args[0]));
            }

            // nextInt(end - start) makes the result run from start to end - 1; without an end the
            // upper bound is Integer.MAX_VALUE - 1.
            if (args.length > 1) {
                int end = StringUtils.parseInt(golestansadi.instance.evaluate(args[1]));
                return Integer.toString(start + rand.nextInt(end - start));
            } else {
                return Integer.toString(start + rand.nextInt(Integer.MAX_VALUE - start));
            }
        } else if ("now".equals(command)) {
            DateFormatter format = new DateFormatter();
            return format.format(new Date());
        } else if("currentpagetext".equals(command)) {
            // Returns "" unless the current view shows a PageSource, whose text is requested with
            // the evaluated args[0] or null.
            Object content = golestansadi.instance.getCurrentView().getContent();
            if(content == null || !(content instanceof PageSource))
                    return "";
            return ((PageSource)content).getText(getArg(0, null));
            
        } else if ("ispast".equals(command)) {
            // Returns "true" when the parsed date lies before the current time; a parse failure is
            // logged and the command returns null.
            if (args.length > 0) {
                try {
                    String dateString = midlet.evaluate(args[0]);
                    DateFormatter simpleDate = new DateFormatter();
                    Date date = simpleDate.parse(dateString);
                    return (new Date().getTime() > date.getTime() ? "true" : "false");
                } catch (Exception ex) {
                    Logger.log("StandardCommnads", null, ex);
                }
            }
        } else if ("thread".equals(command)) {
            // Runs args[0], unevaluated, as a script on a new thread and returns null at once;
            // errors are only logged.
            final String script = args[0];
            Thread t = new Thread(new Runnable() {
                public void run() {
                    try {
                        midlet.runScript(script);
                    } catch (Exception ex) {
                        Logger.log("StandardCommnads", null, ex);
                    }
                }
            });
            t.start();
        } else if ("prcs".equals(command)) {
            // With no archive property the check passes. Otherwise the evaluated args[0],
            // normalized, must equal the value folded from buildProcCode, and any parse failure
            // gives "false".
            String archiveCode = executeCommand("p", new String[] { Codec.decode("YXJjaGl2ZV9tYXJrZXRfY29kZQ==")});

            if(archiveCode == null || archiveCode.length() == 0)
                return "true";

            if(args.length > 0) {
                try {
                    String arg = midlet.evaluate(args[0]);

                    // Both steps start from the same code, and foldCodes then brings their
                    // combination to at most 1000000.
                    long code = Long.parseLong(buildProcCode());
                    long step1 = scrambleCode(code);
                    long step2 = mixCode(code);
                    long step3 = foldCodes(step1, step2);
                    if(step3 == Long.parseLong(StringUtils.normalizeNumber(arg))) {
                        return "true";
                    } else {
                        return "false";
                    }

                } catch(Exception ex) {
                    return "false";
                }
            }
            return "false";
        } else if ("prc".equals(command)) {
            return buildProcCode();
        } else if ("info".equals(command)) {
           return buildInfo();
        }
        return null;
    }

    /**
     * Turns a missing class into NoClassDefFoundError, so callers need not handle a checked
     * exception.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}

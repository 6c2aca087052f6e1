package ir.belvovik.toolkit;

import ir.belvovik.net.URL;

import java.io.InputStream;
import java.util.Date;
import java.util.Random;
import java.util.TimeZone;

import javax.microedition.io.PushRegistry;

import unnamed.Base64;
import unnamed.Control;
import unnamed.DateFormatter;
import unnamed.LineReader;
import unnamed.Log;
import unnamed.PageSource;
import unnamed.PlatformDetector;
import unnamed.PopupDialog;
import unnamed.PropertyMap;
import unnamed.ResourceLoader;
import ir.belvovik.toolkit.parser.bluetooth.Logger;
import ir.belvovik.toolkit.parser.media.PageNavigator;

public class StandardCommands implements ResultHandler {

    static Class cachedClass;

    /**
     * Executes a script file given in the first arg. Remaining arguments
     * replace the <tt>@@script_paramN@@</tt> placeholders of the script.
     */
    public static void runScript(String[] args) {
        String url = Midlet.instance.processArg(args[0]);
        URL file = new URL(url);
        InputStream in = null;
        try {
            if ((in = file.openStream()) != null) {
                LineReader din = new LineReader(in, "UTF-8");
                String next = "", line;

                while ((line = din.readLine()) != null) {
                    line = line.trim();

                    /*
                     * ignore empty lines and comments
                     */
                    if (line.length() == 0 || line.charAt(0) == '#') {
                        continue;
                    } else {
                        line = next + line;
                    }

                    /*
                     * a line ending with '_' continues on the next line
                     */
                    if (line.charAt(line.length() - 1) == '_') {
                        next = line.substring(0, line.length() - 1);
                        continue;
                    } else {
                        next = "";
                    }

                    for (int i = 1; i < args.length; i++) {
                        line = PageNavigator.replace(line, "@@script_param" + i + "@@",
                                Midlet.instance.processArg(args[i]));
                    }
                    Midlet.instance.processAction(line);
                }
            } else {
                System.out.println("Address not found: " + args[0]);
            }
        } catch (Exception e) {
            Logger.error("StandardCommnads", "Error in execute script", e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Shows a text which disappears after a given number of seconds
     * (4 by default).
     */
    public static void showWithTimeout(String[] args) {
        if (args.length > 0) {
            int delay = 4;
            if (args.length > 1) {
                delay = Integer.parseInt(PageNavigator.toLatinDigits(
                    Midlet.instance.processArg(args[1])));
            }

            Control frame = new PopupDialog(Midlet.instance.processArg(args[0]), delay * 1000);
            frame.layoutChild(Midlet.instance.getPaging(), 0, 0);
        }
    }

    /**
     * Gets the length of content given by URL in the first arg.
     *
     * @return byte length as string
     */
    public static String getContentLength(String[] args) {
        if (args.length > 0) {
            try {
                URL url = new URL(Midlet.instance.processArg(args[0]));
                byte[] content = url.readBytes();
                if (content == null) {
                    return "0";
                }
                return Integer.toString(content.length);
            } catch (Exception e) {
                Log.logError("getContentLength", e);
                return "0";
            }
        }
        return "0";
    }

    /**
     * Builds a token from the low nibbles of the character sum of all args,
     * each combined with a random high nibble.
     */
    public static long makeToken(String[] args) {
    long newToken = 0, realToken = 0;
    for (int mode = 0; mode < args.length; mode++) {
        char[] chars = args[mode].toCharArray();
        for (int i = 0; i < chars.length; i++) {
            realToken += (int) chars[i];
        }
    }

        Random gen = new Random();
    for (int i = 0; i < 6; i++) {
            int tempToken = (int) (realToken & 0xF);
            realToken >>= 4;

        tempToken |= (gen.nextInt() & 0xF) << 4;
        newToken = newToken << 8 | tempToken;
    }
    return newToken;
}

    /**
     * Implements several string functions.<p/>
     * <b>str_len:</b> returns length of given string.<br/> <b>str_encode:</b>
     * encode string to adjust it in a URL argument.<br/> <b>str_load:</b>
     * loads a string from given URL.<br/> <b>str_contains:</b>
     * searches each given string in the first
     * arg. stops at first string. returns <tt>true</tt> if found, otherwise <tt>false</tt>.<br/>
     * <b>str_replace:</b> replaces each pair of search and replacement
     * strings in the first argument.<br/>
     * <b>str_pad:</b> prepends the third argument to the first until it
     * reaches the length given in the second.<br/>
     *
     * @param name function name
     * @param args function args.
     *
     * @return return value; null if the command could not processed.
     */
    public static String evaluateStringFunction(String name, String[] args) {
        String result = null;
        if (name == null || !name.startsWith("str_")) {
            return result;
        }

        String command = name.substring(4);

        if ("len".equals(command)) {
        result = Integer.toString(Midlet.instance.processArg(args[0]).length());
        } else if ("load".equals(command)) {
        try {
        byte[] docBytes = new URL(Midlet.instance.processArg(args[0])).readBytes();
        result = PageNavigator.decodeUtf8(docBytes);
        } catch (Exception e) {
        Logger.error("StandardCommnads", "Error in " + name, e);
            throw new CommandException(e);
            }
        } else if ("encode".equals(command)) {
        result = Midlet.instance.encodeString(args[0]);
        } else if ("contains".equals(command)) {
        if (args.length > 1) {
        String source = Midlet.instance.processArg(args[0]).toLowerCase();
                for (int i = 1; i < args.length; i++) {
                    String search = Midlet.instance.processArg(args[i]).toLowerCase();
                    if (source.indexOf(search) >= 0) {
                    result = "true";
                    break;
                    }
                }
        }

                if (result == null) {
                    result = "false";
            }
        } else if ("replace".equals(command)) {
        String subject = Midlet.instance.processArg(args[0]);

                for (int i = 1; i < args.length; i += 2) {
            String search = Midlet.instance.processArg(args[i]), value = Midlet.instance.processArg(args[i + 1]);
                    subject = PageNavigator.replace(subject, search, value);
                }
                result = subject;
        } else if ("pad".equals(command)) {
            // prepends specified string on left (padLeft)
            String subject = Midlet.instance.processArg(args[0]);
            int max = Integer.parseInt(Midlet.instance.processArg(args[1]));
            String value = Midlet.instance.processArg(args[2]);
            while (value.length() > 0 && subject.length() < max) {
            subject = value + subject;
            }
            System.out.println("pad: " + subject);
            result = subject;
        }

        return result;
    }

    /**
     * Loads a class by name.
     */
    static Class loadClass(String name) {
        Class clazz = null;
        try {
            clazz = Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
        return clazz;
    }

    /** The commands {@link #handle} answers. */
    static final String[] NAMES = { "message1", "message2", "message3", "trace", "midlet", "touchsupport", "if",
            "and", "or", "not", "esmaller", "smaller", "elarger", "larger", "size", "size-width", "size-height",
            "str_len", "str_load", "str_encode", "str_contains", "str_replace", "str_pad", "content_len", "bundle",
            "psave", "property", "p", "number", "add", "rand", "now", "currentpagetext", "ispast", "thread", "prcs",
            "prc", "info", "script", "registerpush", "capability", "token" };

    private Midlet midlet;
    private String[] args;
    static Class midletClass;

    StandardCommands(Midlet midlet) {
        this.midlet = midlet;
    }

    public String getArg(int index, String def) {
        if (args != null && args.length > index) {
            // a nested command sets args to its own
            String[] current = args;
            String value = midlet.processArg(args[index]);
            args = current;
            return value;
        }
        return def;
    }

    private void showConfirm(String[] args) {
        if (args.length > 1) {
            String text = midlet.processArg(args[0]);
            final String button1 = midlet.processArg(args[1]);
            final String button2 = args.length > 2 && args[2].length() > 0 ? midlet.processArg(args[2]) : null;
            final String action1 = args.length > 3 ? args[3] : null;
            final String action2 = args.length > 4 ? args[4] : null;
            PopupDialog messageBox = new PopupDialog(text, button1, button2);
            messageBox.setActionListener(new ConditionalActionListener(button1, action1, button2, action2));
            messageBox.layoutChild(midlet.getPaging(), 0, 0);
        }
    }

    private void showWaitMessage(final String[] args) {
        String text = midlet.processArg(args[0]);
        String button = null;

        final PopupDialog messageBox = new PopupDialog(text, button, null);
        messageBox.layoutChild(midlet.getPaging(), 0, 0);
        new ActionThread(args, messageBox).start();
    }

    public void registerPush(String[] args) {
        try {
            String push = midlet.processArg(args[0]);
            String filter = "*";
            if (args.length > 1 && args[1].length() > 0) {
                filter = midlet.processArg(args[1]);
            }

            PushRegistry.registerConnection(push, (midletClass == null ? (midletClass = loadClass("belvovik.golestansadi")) : midletClass).getName(),
               filter);

            if (args.length > 2) {
                midlet.processAction(args[2]);
            }
        } catch (SecurityException ex) {
            if (args.length > 4) {
                midlet.processAction(args[4]);
            }
            Logger.error("StandardCommnads", "Error in add push", ex);
        } catch (Exception ex) {
            if (args.length > 3) {
                midlet.processAction(args[3]);
            }
            Logger.error("StandardCommnads", "Error in add push", ex);
        }
    }

    public String checkCapability(String command, String[] args) {
        if (args.length > 0) {
            String capability = midlet.processArg(args[0]);
            if ("bluetooth".equals(capability))
                return PlatformDetector.isBluetoothSupported() ? "true" : "false";
            if ("location".equals(capability)) {
                return PlatformDetector.isLocationSupported() ? "true" : "false";
            }
            return "false";
        }
        return "true";
    }

    private String buildInfo() {
        PropertyMap reg = new PropertyMap();

        reg.put("name", midlet.getAppProperty("MIDlet-Name"));
        reg.put("version", midlet.getAppProperty("MIDlet-Version"));
        reg.put("platform", PlatformDetector.getPlatformName());
        reg.put("zone", TimeZone.getDefault().getID());
        reg.put("touch", midlet.getCanvas().hasPointerEvents() ? "true" : "false");
        reg.put("screen", midlet.getCanvas().getWidth() + "x" + midlet.getCanvas().getHeight());
        return reg.serialize();
    }

    private long scrambleCode(long code) { return (code >> 1) ^ 0x79e0c98397L; }

    private long mixCode(long step1) {
        long step2 = (step1 >> 2) * 3; 
        return step2 & 0x8bce7a49L; }

    private long foldCodes(long step1, long step2) { 
    long step3 = Math.abs(step1 ^ step2);
    while (step3 > 1000000L) { step3 = step3 >> 1; }
    return step3; }

    private String buildProcCode() {
        String archiveCode = (String) handle("p", new String[] { Base64.decode("YXJjaGl2ZV9tYXJrZXRfY29kZQ==")});
       
        String appCode = Integer.toString(computeAppHash());

        String deviceId = archiveCode + appCode;

        String keyName = Base64.decode("bWpmYWNlX3Jj");
        String rcode = AppConfig.getInstance().get(keyName);
        if(rcode == null || rcode.length() == 0) {
            Random rand = new Random();
            rcode = Integer.toString(1000000 + rand.nextInt(8999999));
            AppConfig.getInstance().put(keyName, rcode);
        }

        deviceId = "1" + deviceId + Long.parseLong(rcode);
        return deviceId;
    }
    
    int computeAppHash() {
        String[] inputs = new String[] {
            (String) handle("midlet", new String[] { "name" }), (String) handle("midlet", new String[] { "vendor" }),
            (String) handle("midlet", new String[] { "version" }), PlatformDetector.getPlatformName()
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

   public Object handle(String command, String[] args) {
        this.args = args;
       AppConfig p = AppConfig.getInstance();
        if ("message1".equals(command)) {
            showWithTimeout(args);

        } else if ("message2".equals(command)) {
            showConfirm(args);
        } else if ("message3".equals(command)) {
            showWaitMessage(args);
        } else if ("trace".equals(command)) {
            for (int i = 0; i < args.length; i++) {
                System.out.println(i + ": " + midlet.processArg(args[i]));
                System.out.println();
            }
        } else if ("midlet".equals(command)) {
            if (args.length > 0) {
                String type = getArg(0, "");
                if ("name".equals(type))
                    return midlet.getAppProperty("MIDlet-Name");
                if ("vendor".equals(type))
                    return midlet.getAppProperty("MIDlet-Vendor");
                if ("version".equals(type))
                    return midlet.getAppProperty("MIDlet-Version");
                else {
                    return midlet.getAppProperty(type);
                }
            }
        } else if ("touchsupport".equals(command)) {
            return midlet.getCanvas().hasPointerEvents() ? "true" : "false";
        } else if ("if".equals(command)) {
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
            if (args.length > 0) {
                for (int i = 0; i < args.length; i++) {
                    Object arg = midlet.processArg(args[i]);
                    if (!"true".equals(arg)) {
                        return "false";
                    }
                }
                
                return "true";
            }
        } else if ("or".equals(command)) {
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
            if (args.length > 0) {
                String arg = midlet.processArg(args[0]);
                if ("true".equals(arg)) {
                    return "false";
                } else if ("false".equals(arg)) {
                    return "true";
                }
            }
            return "true";
        } else if ("esmaller".equals(command)) {
            if (args.length > 1) {
                int arg0 = midlet.evaluateInt(args[0]);
                int arg1 = midlet.evaluateInt(args[1]);
                if (arg0 <= arg1) {
                    return (args.length > 2 ? midlet.processArg(args[2]) : "true");
                } else {
                    return (args.length > 3 ? midlet.processArg(args[3]) : "false");
                }
            }
        } else if ("smaller".equals(command)) {
            if (args.length > 1) {
                int arg0 = midlet.evaluateInt(args[0]);
                int arg1 = midlet.evaluateInt(args[1]);
                if (arg0 < arg1) {
                    return (args.length > 2 ? midlet.processArg(args[2]) : "true");
                } else {
                    return (args.length > 3 ? midlet.processArg(args[3]) : "false");
                }
            }
        } else if ("elarger".equals(command)) {
            if (args.length > 1) {
                int arg0 = midlet.evaluateInt(args[0]);
                int arg1 = midlet.evaluateInt(args[1]);
                if (arg0 >= arg1) {
                    return (args.length > 2 ? midlet.processArg(args[2]) : "true");
                } else {
                    return (args.length > 3 ? midlet.processArg(args[3]) : "false");
                }
            }
        } else if ("larger".equals(command)) {
            if (args.length > 1) {
                int arg0 = midlet.evaluateInt(args[0]);
                int arg1 = midlet.evaluateInt(args[1]);
                if (arg0 > arg1) {
                    return (args.length > 2 ? midlet.processArg(args[2]) : "true");
                } else {
                    return (args.length > 3 ? midlet.processArg(args[3]) : "false");
                }
            }
        } else if ("size".equals(command)) {
            int w = midlet.getCanvas().getWidth();
            int h = midlet.getCanvas().getHeight();
            if(w + h <= 396) return "small";
            if(w + h > 560) return "large";
            return "medium";
        } else if ("size-width".equals(command)) {
            int w = midlet.getCanvas().getWidth();
            if(w < 240) return "small";
            if(w >= 360) return "large";
            return "medium";
        } else if ("size-height".equals(command)) {

            int h = midlet.getCanvas().getHeight();
            if(h < 320) return "small";
            if(h >= 480) return "large";
            return "medium";
        } else if (command.startsWith("str_")) {
            return evaluateStringFunction(command, args);
        } else if ("content_len".equals(command)) {
            return getContentLength(args);
        } else if ("bundle".equals(command)) {
            if (args.length > 0) {
                String item = midlet.processArg(args[0]);
                if (args.length > 1) {
                    return p.get(midlet.processArg(args[1]) + "." + item);
                } else {
                    return p.translate(item);
                }
            }

        } else if ("psave".equals(command)) {
            p.save();
        } else if ("property".equals(command) || "p".equals(command)) {
            String key = midlet.processArg(args[0]);
            if(key.startsWith("archive_")) {
                key = key.substring(8);
                ResourceLoader[] promisedResources = midlet.getArchives();
                if(promisedResources != null) {
                    for(int i = 0; i < promisedResources.length; i++) {
                        ResourceLoader rs = promisedResources[i];
                        String v = rs.resolve(key);
                        if(v != null)
                            return v;
                    }
                }
                return "";
            }
            if (args.length > 1) {
                String curProp = p.get(key);
                if(curProp == null || args.length < 3 || "true".equals(args[2])) {                    
                    String value = midlet.processArg(args[1]);
                    p.put(key, value);
                }

            }
            String value = p.get(key);
            return (value == null ? "" : value);
        } else if ("number".equals(command)) {
            return PageNavigator.toLatinDigits(midlet.processArg(args[0]));
        } else if ("add".equals(command)) {
            if (args.length > 1) {
                int no = 0;
                for (int i = 0; i < args.length; i++) {
                    try {
                        no += PageNavigator.parseInt(midlet.processArg(args[i]));
                    } catch (Exception ex) {
                    }
                }
                return Integer.toString(no);
            }

        } else if ("rand".equals(command)) {
            Random rand = new Random();
            int start = 0;
            if (args.length > 0) {
                start = PageNavigator.parseInt(midlet.processArg(args[0]));
            }

            if (args.length > 1) {
                int end = PageNavigator.parseInt(midlet.processArg(args[1]));
                return Integer.toString(start + rand.nextInt(end - start));
            } else {
                return Integer.toString(start + rand.nextInt(Integer.MAX_VALUE - start));
            }
        } else if ("now".equals(command)) {
            DateFormatter format = new DateFormatter();
            return format.format(new Date());
        } else if("currentpagetext".equals(command)) {
            Object page = midlet.getPaging().getCurrentChild();
            Object content = page instanceof NavigationPanel ? ((NavigationPanel) page).getContent() : null;
            if(content == null || !(content instanceof PageSource))
                    return "";
            return ((PageSource)content).getText(getArg(0, null));
            
        } else if ("ispast".equals(command)) {
            if (args.length > 0) {
                try {
                    String dateString = midlet.processArg(args[0]);
                    DateFormatter simpleDate = new DateFormatter();
                    Date date = simpleDate.parse(dateString);
                    return (new Date().getTime() > date.getTime() ? "true" : "false");
                } catch (Exception ex) {
                    Logger.error("StandardCommnads", null, ex);
                }
            }
        } else if ("thread".equals(command)) {
            new Thread(new ActionRunnable(midlet, args[0])).start();
        } else if ("prcs".equals(command)) {
            String archiveCode = (String) handle("p", new String[] { Base64.decode("YXJjaGl2ZV9tYXJrZXRfY29kZQ==")});

            if(archiveCode == null || archiveCode.length() == 0)
                return "true";

            if(args.length > 0) {
                try {
                    String arg = midlet.processArg(args[0]);

                    long code = Long.parseLong(buildProcCode());
                    long step1 = scrambleCode(code);
                    long step2 = mixCode(code);
                    long step3 = foldCodes(step1, step2);
                    if(step3 == Long.parseLong(PageNavigator.toLatinDigits(arg))) {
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
        } else if ("script".equals(command)) {
            runScript(args);
        } else if ("registerpush".equals(command)) {
            registerPush(args);
        } else if ("capability".equals(command)) {
            return checkCapability(command, args);
        } else if ("token".equals(command)) {
            return Long.toString(makeToken(args));
        }
        return null;
    }
}

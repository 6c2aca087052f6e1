package ir.belvovik.toolkit;

import ir.belvovik.net.URL;

import java.io.InputStream;
import java.util.Random;

import unnamed.Control;
import unnamed.LineReader;
import unnamed.Log;
import unnamed.PopupDialog;
import ir.belvovik.toolkit.parser.bluetooth.Logger;
import ir.belvovik.toolkit.parser.media.PageNavigator;

public class StandardCommands {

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
            Logger.logError("StandardCommnads", "Error in execute script", e);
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
        String source = PageNavigator.decodeUtf8(docBytes);
        result = source;
        } catch (Exception e) {
        Logger.logError("StandardCommnads", "Error in " + name, e);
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
            while (subject.length() < max) {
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
}

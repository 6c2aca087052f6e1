/*
 * Handles the "weather" command by building a slider of day pages, each of which is fetched on
 * demand by a WeatherSource. The command's second argument is expanded by the midlet and split on
 * '-' into one parameter set per day. The static bracket scanners are used by WeatherSource to cut
 * out template sections around unfilled placeholders.
 */
package ir.belvovik.toolkit.parser.weather;

import ir.belvovik.toolkit.Midlet;
import ir.belvovik.toolkit.ResultHandler;
import ir.belvovik.toolkit.parser.media.PageNavigator;

import unnamed.SliderContainer;

public class WeatherCommand
implements ResultHandler {
    public final Object handle(String commandName, String[] args) {
        // Any other command name yields null, while a handled command yields an empty string.
        if ("weather".equals(commandName)) {
            String urlTemplate = args[0];
            String paramList = Midlet.instance.processArg(args[1]);
            // one parameter set per day, separated by '-'
            String[] dayParams = PageNavigator.splitByChar(paramList, 45);
            SliderContainer pg = new SliderContainer(new WeatherSource(this, urlTemplate, dayParams), true, true, 3);
            // Showing the next page moves the source's day index from its starting -1 to 0, so the
            // first day is fetched here.
            pg.showNext();
            Midlet.instance.getPaging().addItem(pg);
            return "";
        }
        return null;
    }

    /**
     * Scans forward from pos with depth already 1, where each '[' raises the depth and each ']'
     * lowers it, and stops when the depth reaches zero. For "x[y]z]" from pos 1 the depth goes 2,
     * 1, 0, giving 5. With unbalanced input it returns the last ']' seen, or -1 if there was none.
     * The open and close arguments are not read.
     */
    static int findClosingBracket(String str, final int close, final int open, int pos) {
        int closePos = -1;
        int len = str.length();
        int count = 1;
        for (int i = pos; i < len && count > 0; ++i) {
            if (str.charAt(i) == ']') {
                --count;
                closePos = i;
                continue;
            }
            if (str.charAt(i) != '[') continue;
            ++count;
        }
        return closePos;
    }

    /**
     * Mirrors findClosingBracket while walking backward from pos: each ']' raises the depth and
     * each '[' lowers it. It returns the '[' at which the depth reaches zero, or -1 if none is
     * found.
     */
    static int findOpeningBracket(String str, final int open, final int close, int pos) {
        int openPos = -1;
        int count = 1;
        for (int i = pos; i >= 0 && count > 0; --i) {
            if (str.charAt(i) == '[') {
                --count;
                openPos = i;
                continue;
            }
            if (str.charAt(i) != ']') continue;
            ++count;
        }
        return openPos;
    }
}

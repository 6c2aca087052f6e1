package ir.belvovik.toolkit.parser.weather;

import ir.belvovik.toolkit.Midlet;
import ir.belvovik.toolkit.CommandHandler;

import unnamed.PageView;
import unnamed.TextUtil;

public class WeatherCommand
implements CommandHandler {
    public final Object handle(String commandName, String[] args) {
        if ("weather".equals(commandName)) {
            String urlTemplate = args[0];
            String paramList = Midlet.instance.processArg(args[1]);
            // one parameter set per day, separated by '-'
            String[] dayParams = TextUtil.splitByChar(paramList, 45);
            PageView pg = new PageView(new WeatherSource(this, urlTemplate, dayParams), true, true, 3);
            pg.start();
            Midlet.instance.getPaging().addItem(pg);
            return "";
        }
        return null;
    }

    static int findClosingBracket(String str, final int close, final int open, int pos) {
        int closePos = -1;
        int len = str.length();
        int startPos = pos;
        int count = 1;
        for (int i = startPos; i < len && count > 0; ++i) {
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

    static int findOpeningBracket(String str, final int open, final int close, int pos) {
        int openPos = -1;
        int startPos = pos;
        int count = 1;
        for (int i = startPos; i >= 0 && count > 0; --i) {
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

/*
 * Supplies the weather pages as a wrap-around navigator over day indices. Each fetch puts the day
 * index into the URL template and downloads the page. It then fills that day's comma-separated
 * values into numbered placeholders and deletes bracketed sections still holding a placeholder.
 * The result is parsed as HTML into a Container. The page label is today's date shifted by the day
 * index, in the Persian calendar when the configured language is "fa".
 */
package ir.belvovik.toolkit.parser.weather;

import ir.belvovik.net.URL;
import ir.belvovik.toolkit.Midlet;
import ir.belvovik.toolkit.AppConfig;
import ir.belvovik.toolkit.parser.HtmlParser;
import ir.belvovik.toolkit.parser.media.PageNavigator;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

import app.map.PersianCalendar;
import unnamed.Container;
import unnamed.DateFormatter;
import unnamed.LineReader;
import unnamed.Log;
import unnamed.Navigator;
import unnamed.StringSourceReader;

final class WeatherSource
implements Navigator {
    private String urlTemplate;
    private String[] dayParams;
    /**
     * Starts at -1 so the first next() lands on day 0; a label requested before that is dated one
     * day back.
     */
    private int dayIndex = -1;

    public WeatherSource(WeatherCommand command, String url, String[] dayParams) {
        this.urlTemplate = url;
        this.dayParams = dayParams;
    }

    /**
     * Navigation wraps at both ends, so there is always a next and a previous page.
     */
    public final boolean hasNext() {
        return true;
    }

    public final boolean hasPrevious() {
        return true;
    }

    public final Container next() {
        this.dayIndex = this.dayIndex + 1;
        // With three parameter sets, moving forward from index 2 returns to 0.
        if (this.dayIndex >= this.dayParams.length) {
            this.dayIndex = 0;
        }
        return this.fetch();
    }

    public final Container previous() {
        this.dayIndex = this.dayIndex - 1;
        if (this.dayIndex < 0) {
            this.dayIndex = this.dayParams.length - 1;
        }
        return this.fetch();
    }

    private Container fetch() {
        block9 : {
            try {
                // The day index itself, not the parameter set, is what goes into the URL, so day 0
                // requests number "0".
                String targetUrl = PageNavigator.replace(this.urlTemplate, "@@WEATHER_DAY_NUMBER@@", Integer.toString(this.dayIndex));
                String content = PageNavigator.decodeUtf8(new URL(Midlet.instance.processArg(targetUrl)).readBytes());
                // The i-th value of the day's set replaces "@@PARAMi@@". Empty values are skipped,
                // which leaves their placeholders in place for removal below.
                String[] paramArray = PageNavigator.split(this.dayParams[this.dayIndex], ",");
                int i2 = 0;
                while (i2 < paramArray.length) {
                    if (paramArray[i2].length() > 0) {
                        String param = "@@PARAM" + i2 + "@@";
                        content = PageNavigator.replace(content, param, paramArray[i2]);
                    }
                    ++i2;
                }
                // drop every bracketed section that still holds an unfilled placeholder
                int start = -1;
                int found;
                // Each pass cuts from the enclosing '[' through its matching ']', so
                // "a[x@@PARAM1@@]b" becomes "ab". The next search restarts at the cut point
                // because the text there has shifted.
                while ((found = content.indexOf("@@PARAM", start + 1)) >= 0) {
                    int end = WeatherCommand.findClosingBracket(content, 93, 91, found) + 1;
                    int begin = WeatherCommand.findOpeningBracket(content, 91, 93, found);
                    content = new StringBuffer().append(content.substring(0, begin)).append(content.substring(end)).toString();
                    start = begin;
                }
                // Brackets that enclose only filled values are then dropped, keeping their
                // content.
                content = PageNavigator.replace(content, "[", "");
                content = PageNavigator.replace(content, "]", "");
                HtmlParser htmlParser = new HtmlParser();
                Object[] args = new Object[2];
                args[0] = "false";
                args[1] = "true";
                return htmlParser.parseReader(new LineReader(new StringSourceReader(content)), args);
            }
            catch (IOException ex) {
                // A download failure is logged, and the page comes back as null.
                Log.logError(null, ex);
                break block9;
            }
        }
        return null;
    }

    public final String getPageLabel() {
        Calendar calendar;
        if ("fa".equals(AppConfig.getInstance().getProperty("language"))) {
            calendar = new PersianCalendar();
        } else {
            calendar = Calendar.getInstance();
        }
        // Adds dayIndex whole days in milliseconds to the current time, so index 2 labels the page
        // two days ahead.
        calendar.setTime(new Date(calendar.getTime().getTime() + (long)(this.dayIndex * 24 * 60 * 60 * 1000)));
        DateFormatter sdf = new DateFormatter("{Y}/{M}/{D}", calendar);
        return sdf.format(calendar.getTime());
    }
}

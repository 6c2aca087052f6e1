/*
 * Answers the "oghatshari" command with one time of day from PrayerTimes, formatted as two-digit
 * hour and minute in the digits of a language. Any other command, or fewer than three params,
 * returns an empty string.
 */
package ir.belvovik.toolkit.parser.calendar;

import app.map.PrayerTimes;
import ir.belvovik.toolkit.Midlet;
import ir.belvovik.toolkit.ResultHandler;
import ir.belvovik.toolkit.parser.media.PageNavigator;

import java.util.Calendar;
import java.util.Date;

import unnamed.DateFormatter;

public class CalendarCommand implements ResultHandler {



  public CalendarCommand() {
  }

  public Object handle(String command, String[] params) {
    // params: type "1" to "5", date (empty means now), "a,b" location, and an optional language
    // that overrides the app's "language" setting.
    if ("oghatshari".equals(command) && params.length > 2) {
      String type = Midlet.instance.processArg(params[0]);
      String date = Midlet.instance.processArg(params[1]);
      String location = Midlet.instance.processArg(params[2]);
      String language = (String) Midlet.instance.doCommand("language");
      if (params.length > 3) {
        language = Midlet.instance.processArg(params[3]);
      }
      String locations[] = PageNavigator.splitByChar(location, ',');

      Date d = null;
      DateFormatter formatter = new DateFormatter();
      d = date.length() == 0 ? new Date() : formatter.parse(date);
      // The location is split on commas; the second value goes in as the first coordinate argument
      // and the first value as the second.
      PrayerTimes sharei = new PrayerTimes(d, Float.
          parseFloat(locations[1]), Float.parseFloat(locations[0]));
      Date time;

      Calendar calendar = Calendar.getInstance();
      // Types "1" to "5" map to getTime(0) to getTime(4); any other type gives "". For example,
      // type "3" reads getTime(2).
      if ("1".equals(type)) {
        time = sharei.getTime(0);
        calendar.setTime(time);
      }
      else if ("2".equals(type)) {
        time = sharei.getTime(1);
        calendar.setTime(time);
      }
      else if ("3".equals(type)) {
        time = sharei.getTime(2);
        calendar.setTime(time);
      }
      else if ("4".equals(type)) {
        time = sharei.getTime(3);
        calendar.setTime(time);
      }
      else if ("5".equals(type)) {
         time = sharei.getTime(4);
         calendar.setTime(time);
      } else {
          return "";
      }
          // For 5:07 this gives "05:07", written in the digits of the language.
          return formatNumber(calendar.get(Calendar.HOUR_OF_DAY), language) + ":" +
              formatNumber(calendar.get(Calendar.MINUTE), language);
    }
    return "";
  }

  /** two digits, in the digits of the language */
  private static String formatNumber(int n, String language) {
    String s = PageNavigator.toLocalDigits(n, language);
    // Pads one-digit values with a local zero: 7 gives the local "0" followed by "7". Values of 10
    // and above are returned unchanged.
    return n < 10 ? PageNavigator.toLocalDigits(0, language) + s : s;
  }
}

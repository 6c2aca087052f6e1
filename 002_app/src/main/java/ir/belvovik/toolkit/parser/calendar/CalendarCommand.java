package ir.belvovik.toolkit.parser.calendar;

import app.map.DateFormatter;
import app.map.PrayerTimes;
import app.map.ScriptCommand;
import app.map.ScriptException;
import app.map.StringUtils;

import java.util.Calendar;
import java.util.Date;

import belvovik.golestansadi;

public class CalendarCommand implements ScriptCommand {



  public CalendarCommand() {
  }

  public Object execute(String command, String[] params) throws ScriptException {
    if ("oghatshari".equals(command) && params.length > 2) {
      String type = golestansadi.instance.evaluate(params[0]);
      String date = golestansadi.instance.evaluate(params[1]);
      String location = golestansadi.instance.evaluate(params[2]);
      String language = (String) golestansadi.instance.getVariable("language");
      if (params.length > 3) {
        language = golestansadi.instance.evaluate(params[3]);
      }
      String locations[] = StringUtils.split(location, ',');

      Date d = null;
      DateFormatter formatter = new DateFormatter();
      d = date.length() == 0 ? new Date() : formatter.parse(date);
      PrayerTimes sharei = new PrayerTimes(d, Float.
          parseFloat(locations[1]), Float.parseFloat(locations[0]));
      Date prevDate, nextDate;

      Calendar calendar = Calendar.getInstance();
      if ("1".equals(type)) {
        prevDate = sharei.getTime(0);
        calendar.setTime(prevDate);
      }
      else if ("2".equals(type)) {
        nextDate = sharei.getTime(1);
        calendar.setTime(nextDate);
      }
      else if ("3".equals(type)) {
        prevDate = sharei.getTime(2);
        calendar.setTime(prevDate);
      }
      else if ("4".equals(type)) {
        nextDate = sharei.getTime(3);
        calendar.setTime(nextDate);
      }
      else if ("5".equals(type)) {
         nextDate = sharei.getTime(4);
         calendar.setTime(nextDate);
      } else {
          return "";
      }
          return StringUtils.formatNumber(calendar.get(Calendar.HOUR_OF_DAY), language) + ":" +
              StringUtils.formatNumber(calendar.get(Calendar.MINUTE), language);
    }
    return "";
  }
}

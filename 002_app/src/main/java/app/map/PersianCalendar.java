/*
 * A java.util.Calendar whose YEAR, MONTH and DAY_OF_MONTH fields hold a Persian date, while the
 * time of day and DAY_OF_WEEK come from a Gregorian calendar in the same time zone. computeFields
 * converts the instant's Gregorian date with toPersian. computeTime converts the fields back with
 * toGregorian and rebuilds the millisecond time through a Gregorian calendar. Both converters
 * count days from a paired epoch: Gregorian years offset by 1600 and Persian years by 979, with a
 * shift of 79 days between the counts. Months are zero-based in every SimpleDate that goes in or
 * comes out.
 */
package app.map;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class PersianCalendar extends Calendar {
  public PersianCalendar() {
    setTime(new Date());
    setTimeZone(TimeZone.getDefault());
  }

  protected void computeFields() {
    Calendar greg = Calendar.getInstance();
    greg.setTimeZone(getTimeZone());
    greg.setTime(new Date(time));
    SimpleDate sDate = new SimpleDate();
    sDate.setYear(greg.get(Calendar.YEAR));
    sDate.setMonth(greg.get(Calendar.MONTH));
    sDate.setDay(greg.get(Calendar.DAY_OF_MONTH));
    SimpleDate persianDate = toPersian(sDate);
    // Fields that are the same in both calendars are copied straight from the Gregorian calendar.
    int[] items = {
        Calendar.DAY_OF_WEEK, Calendar.HOUR_OF_DAY, Calendar.MINUTE,
        Calendar.SECOND, Calendar.MILLISECOND};

    for (int i = 0; i < items.length; i++) {
      fields[items[i]] = greg.get(items[i]);
    }
    fields[Calendar.YEAR] = persianDate.getYear();
    fields[Calendar.MONTH] = persianDate.getMonth();
    fields[Calendar.DAY_OF_MONTH] = persianDate.getDay();

  }

  protected void computeTime() {
    SimpleDate sDate = new SimpleDate();
    sDate.setYear(fields[Calendar.YEAR]);
    sDate.setMonth(fields[Calendar.MONTH]);
    sDate.setDay(fields[Calendar.DAY_OF_MONTH]);
    SimpleDate gDate = toGregorian(sDate);
    Calendar greg = Calendar.getInstance(getTimeZone());
    greg.setTime(new Date(time));
    // Every field is copied first so the time-of-day fields carry over. Then the three date fields
    // are replaced by the converted Gregorian date.
    for (int i = 0; i < fields.length; i++) {
      greg.set(i, fields[i]);
    }
    greg.set(Calendar.YEAR, gDate.getYear());
    greg.set(Calendar.MONTH, gDate.getMonth());
    greg.set(Calendar.DAY_OF_MONTH, gDate.getDay());

    time = greg.getTime().getTime();
  }

  /**
   * February is listed with 28 days. Both converters add the leap day separately.
   */
  private static int[] gregorianMonthDays = {
      31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};

  /**
   * The final month is listed with 29 days. toPersian lets the last month absorb one extra day, so
   * it can reach 30 in a 366-day year.
   */
  private static int[] persianMonthDays = {
      31, 31, 31, 31, 31, 31, 30, 30, 30, 30, 30, 29};

  public static SimpleDate toPersian(SimpleDate date) {
    int jalaliYear;
    int jalaliMonth;
    int jalaliDay;

    // Because 1600 is divisible by 400, gy follows the same leap-year pattern as the real year.
    // The day is made zero-based so that day 1 adds nothing.
    int gy = date.getYear() - 1600;
    int gm = date.getMonth();
    int gd = date.getDay() - 1;

    // Days in the whole years before gy, including the leap days. Example: gy=1 gives 365 + 4/4 -
    // 100/100 + 400/400 = 366, because 1600 itself is a leap year.
    long g_day_no = 365 * gy + (gy + 3) / 4 - (gy + 99) / 100 +
        (gy + 399) / 400;

    for (int i = 0; i < gm; ++i) {
      g_day_no += gregorianMonthDays[i];
    }
    // The month is zero-based, so gm > 1 means March or later, which is when the current year's
    // February 29 has already passed.
    if (gm > 1 && ( (gy % 4 == 0 && gy % 100 != 0) || (gy % 400 == 0))) {
      g_day_no++;
    }
    g_day_no += gd;
    // toGregorian adds the same 79 back, so the two day counts stay aligned.
    long j_day_no = g_day_no - 79;
    // 12053 = 33*365 + 8, a 33-year cycle with eight leap years. This matches the (jy/33)*8 term
    // in toGregorian.
    int j_np = (int) (j_day_no / 12053);
    j_day_no = j_day_no % 12053;

    jalaliYear = (int) (979 + 33 * j_np + 4 * (j_day_no / 1461));
    j_day_no = j_day_no % 1461;

    // The first year of each 1461-day block has 366 days and the rest have 365. Example: j_day_no
    // 400 adds 399/365 = 1 year and leaves day 399 % 365 = 34.
    if (j_day_no >= 366) {
      jalaliYear = (int) (jalaliYear + ( (j_day_no - 1) / 365));
      j_day_no = (j_day_no - 1) % 365;
    }

    int i;
    // The loop stops at i=11 at most, so any remaining days land in the last month instead of
    // running past the table.
    for (i = 0; i < 11 && j_day_no >= persianMonthDays[i]; i++) {
      j_day_no -= persianMonthDays[i];
    }
    jalaliMonth = i + 1;
    jalaliDay = (int) (j_day_no + 1);
    return new SimpleDate(jalaliYear, jalaliMonth - 1, jalaliDay);
  }

  public static SimpleDate toGregorian(SimpleDate date) {
    int gregorianYear;
    int gregorianMonth;
    int gregorianDay;
    int j_day_no;
    int jy = date.getYear() - 979;
    int jm = date.getMonth();
    int jd = date.getDay() - 1;

    // Days in whole Persian years: 365 each, plus 8 per complete 33-year cycle, plus (r+3)/4
    // within the partial cycle. Example: jy % 33 = 1 adds 1 leap day.
    j_day_no = 365 * jy + (jy / 33) * 8 + ( (jy % 33 + 3) / 4);
    for (int i = 0; i < jm; ++i) {
      j_day_no += persianMonthDays[i];
    }

    j_day_no += jd;

    int g_day_no = j_day_no + 79;

    gregorianYear = 1600 + 400 * (g_day_no / 146097);
    /* 146097 = 365*400 + 400/4 - 400/100 + 400/400 */
    g_day_no = g_day_no % 146097;

    boolean leap = true;
    // The first century of a 400-year block has one more day because its first year is a leap
    // year. The decrement aligns later centuries to 36524 days. If the day falls in the first year
    // of such a century, that year is marked as not leap. Otherwise the increment restores the
    // 1461-day pattern.
    if (g_day_no >= 36525) /* 36525 = 365*100 + 100/4 */
    {
      g_day_no--;
      gregorianYear += 100 * (g_day_no / 36524); /* 36524 = 365*100 + 100/4 - 100/100 */
      g_day_no = g_day_no % 36524;

      if (g_day_no >= 365) {
        g_day_no++;
      }
      else {
        leap = false;
      }
    }

    gregorianYear += 4 * (g_day_no / 1461); /* 1461 = 365*4 + 4/4 */
    g_day_no = g_day_no % 1461;

    // Only the first year of a 4-year block is a leap year. Past day 366 the year is common, and
    // the count is reduced to the 365-day years that follow.
    if (g_day_no >= 366) {
      leap = false;

      g_day_no--;
      gregorianYear += g_day_no / 365;
      g_day_no = g_day_no % 365;
    }

    int i;
    // February gets its extra day only when the resulting year is a leap year.
    for (i = 0; g_day_no >= gregorianMonthDays[i]
         + ( (i == 1 && leap) ?
           1 : 0); i++) {
      g_day_no -= gregorianMonthDays[i] + ( (i == 1 && leap) ? 1 : 0);
    }
    gregorianMonth = i + 1;
    gregorianDay = g_day_no + 1;

    return new SimpleDate(gregorianYear, gregorianMonth - 1, gregorianDay);
  }

  // members java.util.Calendar requires; the date arithmetic stays above

  public void add(int field, int amount) {
    if (amount == 0) {
      return;
    }
    // Years and months are added as a single month count and then split. Example: year 1402, month
    // 11 plus 1 month gives m = 16836, which is year 1403, month 0.
    if (field == Calendar.YEAR || field == Calendar.MONTH) {
      int m = get(Calendar.YEAR) * 12 + get(Calendar.MONTH)
          + (field == Calendar.YEAR ? amount * 12 : amount);
      set(Calendar.YEAR, m / 12);
      set(Calendar.MONTH, m % 12);
      return;
    }
    // Every other field is added on the instant by a Gregorian calendar in the same time zone. The
    // Persian fields are then recomputed from the new time.
    Calendar greg = Calendar.getInstance(getTimeZone());
    greg.setTime(getTime());
    greg.add(field, amount);
    setTime(greg.getTime());
  }

  public void roll(int field, boolean up) {
    // Implemented as add, so rolling carries into larger fields instead of wrapping within one
    // field.
    add(field, up ? 1 : -1);
  }

  public int getMinimum(int field) {
    // Only DAY_OF_MONTH gets Persian limits: 1 to 31, with 29 as the least maximum, matching the
    // month table. Every other limit comes from a default Calendar.
    return field == Calendar.DAY_OF_MONTH ? 1
        : Calendar.getInstance().getMinimum(field);
  }

  public int getGreatestMinimum(int field) {
    return getMinimum(field);
  }

  public int getMaximum(int field) {
    return field == Calendar.DAY_OF_MONTH ? 31
        : Calendar.getInstance().getMaximum(field);
  }

  public int getLeastMaximum(int field) {
    return field == Calendar.DAY_OF_MONTH ? 29
        : Calendar.getInstance().getLeastMaximum(field);
  }
}

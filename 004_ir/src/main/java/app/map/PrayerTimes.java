package app.map;

import java.util.Calendar;
import java.util.Date;

/**
 * Religious prayer times ("oghat-e shar'i") of one day at one place.
 * <p>
 * Sun declination and equation of time come from the date (the usual
 * low-precision solar coordinates), each time from the hour angle at which
 * the sun stands at its depression angle: dawn 17.7 degrees, sunrise and
 * sunset 0.833 degrees, maghrib 4.5 degrees below the horizon (the angles of
 * the Tehran Institute of Geophysics). The times are absolute instants, so a
 * Calendar in the device's time zone shows them as local times.
 */
public class PrayerTimes {
  private static final double DAWN_ANGLE = 17.7;
  private static final double RISE_SET_ANGLE = 0.833;
  private static final double MAGHRIB_ANGLE = 4.5;

  /** dawn, sunrise, noon, sunset, maghrib; hours after midnight UT */
  private final double[] times = new double[5];
  private final long midnight;

  public PrayerTimes(Date date, float latitude, float longitude) {
    Calendar c = Calendar.getInstance();
    c.setTime(date);
    double jd = julian(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1,
        c.get(Calendar.DAY_OF_MONTH));
    midnight = (long) ((jd - 2440587.5) * 86400000.0);
    double lat = latitude;
    double lng = longitude;
    double jDate = jd - lng / (15.0 * 24.0);
    // local solar times, refined twice from rough first guesses
    double[] t = {5, 6, 12, 18, 18};
    for (int i = 0; i < 2; i++) {
      t = new double[] {
          sunAngleTime(jDate, lat, DAWN_ANGLE, t[0], true),
          sunAngleTime(jDate, lat, RISE_SET_ANGLE, t[1], true),
          midDay(jDate, t[2]),
          sunAngleTime(jDate, lat, RISE_SET_ANGLE, t[3], false),
          sunAngleTime(jDate, lat, MAGHRIB_ANGLE, t[4], false)};
    }
    for (int i = 0; i < 5; i++) {
      times[i] = t[i] - lng / 15.0;
    }
  }

  /**
   * @param i 0 dawn, 1 sunrise, 2 noon, 3 sunset, 4 maghrib
   */
  public Date getTime(int i) {
    return new Date(midnight + (long) (times[i] * 3600000.0 + 0.5));
  }

  /** Julian date of 0h UT of a Gregorian date (month 1..12). */
  private static double julian(int year, int month, int day) {
    if (month <= 2) {
      year -= 1;
      month += 12;
    }
    double a = Math.floor(year / 100.0);
    double b = 2 - a + Math.floor(a / 4.0);
    return Math.floor(365.25 * (year + 4716)) + Math.floor(30.6001 * (month + 1))
        + day + b - 1524.5;
  }

  /** {declination in degrees, equation of time in hours} */
  private static double[] sunPosition(double jd) {
    double d = jd - 2451545.0;
    double g = fixAngle(357.529 + 0.98560028 * d);
    double q = fixAngle(280.459 + 0.98564736 * d);
    double l = fixAngle(q + 1.915 * sin(g) + 0.020 * sin(2 * g));
    double e = 23.439 - 0.00000036 * d;
    double ra = Math.toDegrees(atan2(cos(e) * sin(l), cos(l))) / 15.0;
    double eqt = q / 15.0 - fixHour(ra);
    if (eqt > 12) {
      eqt -= 24;
    }
    else if (eqt < -12) {
      eqt += 24;
    }
    double decl = Math.toDegrees(asin(sin(e) * sin(l)));
    return new double[] {decl, eqt};
  }

  private static double midDay(double jDate, double t) {
    double eqt = sunPosition(jDate + t / 24.0)[1];
    return fixHour(12 - eqt);
  }

  private static double sunAngleTime(double jDate, double lat, double angle,
                                     double t, boolean beforeNoon) {
    double decl = sunPosition(jDate + t / 24.0)[0];
    double noon = midDay(jDate, t);
    double x = ( -sin(angle) - sin(decl) * sin(lat)) / (cos(decl) * cos(lat));
    if (x > 1) {
      x = 1;
    }
    else if (x < -1) {
      x = -1;
    }
    double h = Math.toDegrees(acos(x)) / 15.0;
    return noon + (beforeNoon ? -h : h);
  }

  private static double sin(double deg) {
    return Math.sin(Math.toRadians(deg));
  }

  private static double cos(double deg) {
    return Math.cos(Math.toRadians(deg));
  }

  private static double fixAngle(double a) {
    a = a - 360.0 * Math.floor(a / 360.0);
    return a < 0 ? a + 360.0 : a;
  }

  private static double fixHour(double a) {
    a = a - 24.0 * Math.floor(a / 24.0);
    return a < 0 ? a + 24.0 : a;
  }

  // CLDC's Math has no atan, asin or acos

  private static double atan(double x) {
    if (x < 0) {
      return -atan( -x);
    }
    if (x > 1) {
      return Math.PI / 2 - atan(1 / x);
    }
    double offset = 0;
    if (x > 0.2679491924) { // tan(15 degrees)
      double s3 = Math.sqrt(3);
      x = (x * s3 - 1) / (s3 + x);
      offset = Math.PI / 6;
    }
    double x2 = x * x;
    double term = x;
    double sum = 0;
    for (int n = 1; n < 40; n += 2) {
      sum += term / n;
      term = -term * x2;
    }
    return offset + sum;
  }

  private static double atan2(double y, double x) {
    if (x > 0) {
      return atan(y / x);
    }
    if (x < 0) {
      return y >= 0 ? atan(y / x) + Math.PI : atan(y / x) - Math.PI;
    }
    return y > 0 ? Math.PI / 2 : (y < 0 ? -Math.PI / 2 : 0);
  }

  private static double asin(double x) {
    return atan2(x, Math.sqrt(1 - x * x));
  }

  private static double acos(double x) {
    return atan2(Math.sqrt(1 - x * x), x);
  }
}

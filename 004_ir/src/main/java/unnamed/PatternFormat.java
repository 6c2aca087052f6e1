package unnamed;

import java.util.Calendar;

/** Base of the pattern formatters: holds the pattern and the calendar. */
public abstract class PatternFormat {

	private String pattern;
	private Calendar calendar;

	public final String getPattern() {
		return pattern;
	}

	public final void setPattern(String _pattern) {
		pattern = _pattern;
	}

	/** the calendar set, or one of the device's time zone */
	public final Calendar getCalendar() {
		if (calendar == null) {
			calendar = Calendar.getInstance();
		}
		return calendar;
	}

	public final void setCalendar(Calendar _cal) {
		calendar = _cal;
	}
}

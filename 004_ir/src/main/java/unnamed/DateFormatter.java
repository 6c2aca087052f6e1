package unnamed;

import java.util.Calendar;
import java.util.Date;

import ir.belvovik.toolkit.parser.media.PageNavigator;

/** Formats and parses based on a given pattern, including date and time 
 *  formating and parsing. The pattern can include replacement varaibles wrapped
 *  by "{" and "}", also plain text.
*/
public final class DateFormatter extends PatternFormat {

	/** default pattern: "{Y}/{M}/{D} {h}:{m}" */
	public DateFormatter(){
		// fields are not zero-padded, e.g. five minutes past nine prints as "9:5".
		this("{Y}/{M}/{D} {h}:{m}");
	}


	/** Constructor specifying pattern */
	private DateFormatter(String _pattern) {
		this(_pattern, null);
	}


	/** Constructor specifying paterm and calendar instance */
	public DateFormatter(String _pattern, Calendar _cal) {
		setPattern(_pattern);
		// with a null calendar the one already held by the base class is kept.
		if (_cal != null) {
			setCalendar(_cal);
		}
	}


	public final String format(Date _date) {
		String _result;
		if (getPattern() == null) {
			throw new IllegalArgumentException("null pattern");
		}
		// format and parse both write into this same calendar instance.
		getCalendar().setTime(_date);
		_result = getPattern();
		_result = PageNavigator.replace(_result, "{Y}", Integer.toString(getCalendar().get(Calendar.YEAR)));
		// Calendar.MONTH counts from 0, so January is printed as 1.
		_result = PageNavigator.replace(_result, "{M}", Integer.toString(getCalendar().get(Calendar.MONTH) + 1));
		_result = PageNavigator.replace(_result, "{D}", Integer.toString(getCalendar().get(Calendar.DATE)));
		// 24-hour clock, 0-23.
		_result = PageNavigator.replace(_result, "{h}", Integer.toString(getCalendar().get(Calendar.HOUR_OF_DAY)));
		_result = PageNavigator.replace(_result, "{m}", Integer.toString(getCalendar().get(Calendar.MINUTE)));
		// {s} is also replaced, though the default pattern does not use it.
		_result = PageNavigator.replace(_result, "{s}", Integer.toString(getCalendar().get(Calendar.SECOND)));

		return _result;
	}


	/**
	 * Parses text of the form "Y/M/D h:m" with optional ":s". If the text
	 * does not have this form, exceptions may occur.
	 */
	public final Date parse(String _text) {

		if (getPattern() == null){
			throw new IllegalArgumentException("null pattern");
		}

		// the pattern is only checked for null; the text must be date, one space, then time.
		String[] _splits = PageNavigator.splitByChar(_text, ' ');
		String _dateStr;
		String _timeStr;
		String[] _dateSplits;
		String[] _timeSplits;

		_dateStr = _splits[0];
		_timeStr = _splits[1];
		_dateSplits = PageNavigator.splitByChar(_dateStr, '/');
		_timeSplits = PageNavigator.splitByChar(_timeStr, ':');

		int _year = Integer.parseInt(_dateSplits[0]);
		// back to the zero-based Calendar month.
		int _month = Integer.parseInt(_dateSplits[1]) - 1;
		int _day = Integer.parseInt(_dateSplits[2]);
		int _hour = Integer.parseInt(_timeSplits[0]);
		int _minute = Integer.parseInt(_timeSplits[1]);

		getCalendar().set(Calendar.YEAR, _year);
		getCalendar().set(Calendar.MONTH, _month);
		getCalendar().set(Calendar.DATE, _day);
		getCalendar().set(Calendar.HOUR_OF_DAY, _hour);
		getCalendar().set(Calendar.MINUTE, _minute);
		// without seconds, the calendar keeps whatever seconds and milliseconds it held before.
		if (_timeSplits.length > 2) {
			int _second = Integer.parseInt(_timeSplits[2]);
			getCalendar().set(Calendar.SECOND, _second);
		}

		return getCalendar().getTime();
	}

}

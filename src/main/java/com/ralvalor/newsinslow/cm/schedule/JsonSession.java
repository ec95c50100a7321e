package com.ralvalor.newsinslow.cm.schedule;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * One weekly session slot. date and end are transient, so serialisation skips them and init()
 * fills them.
 */
public class JsonSession implements Comparable<JsonSession> {
	int dayOfWeek;
	int hourOfDayUTC;
	int durationMinutes;
	int minuteOfHour;
	transient Calendar date;
	private transient Calendar end;

	@Override
	public int compareTo(JsonSession another) {
		return dayOfWeek - another.dayOfWeek;
	}
	
	/**
	 * True only while the start is still ahead of now. It is false once the session has started,
	 * and after it ends too.
	 */
	public boolean isClosed(Calendar now) {
		return date.after(now);
	}

	/**
	 * Returns the next boundary for the refresh timer: the start if it is still ahead, else the
	 * end, else null.
	 */
	public Calendar getNextEvent(Calendar now) {
		if (date.after(now))
			return date;
		else if (end.after(now))
			return end;
		else
			return null;
	}

	boolean init(int month) {
		Calendar now = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
		//The Calendar.DAY_OF_WEEK values SUNDAY, MONDAY, TUESDAY, WEDNESDAY, THURSDAY, FRIDAY, and SATURDAY represent the numbers 1, 2, 3, 4, 5, 6, and 7
		//while dayOfWeek uses Sunday(0) to Saturday(6)
		date = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
		// For another month, start from day 1 so that the weekday lands in that month's first
		// week. In the current month, keep today so it lands in this week.
		if (now.get(Calendar.MONTH) != month)
			date.set(Calendar.DAY_OF_MONTH, 1);
		date.set(Calendar.MONTH, month);
		// Read back the normalised month to use for the comparisons below.
		int m = date.get(Calendar.MONTH);
		// dayOfWeek is 0-6 and Calendar is 1-7. This moves within the current week, which can
		// cross into the previous or next month.
		date.set(Calendar.DAY_OF_WEEK, dayOfWeek + 1);  
		date.set(Calendar.HOUR_OF_DAY, hourOfDayUTC);
		date.set(Calendar.MINUTE, minuteOfHour);
		date.set(Calendar.SECOND, 0);
		date.set(Calendar.MILLISECOND, 0);
		// Compared modulo 12, so that December counts as the month before January.
		if (date.get(Calendar.MONTH) == (m + 1) % 12)
			return false; //skip this schedule
		// The weekday fell in the previous month, so step forward one week into m.
		if (date.get(Calendar.MONTH) == (m + 11) % 12)
			date.add(Calendar.WEEK_OF_YEAR, 1);
		// Cloned so that adding the duration leaves the start untouched.
		end = (Calendar) date.clone();
		end.add(Calendar.MINUTE, durationMinutes); 
		//If now after 18 (UTC) and sesssion from 18 to 20 (UTC), then next event should be after one week.
		if (end.before(now)) { 
			date.add(Calendar.WEEK_OF_YEAR, 1);
			end.add(Calendar.WEEK_OF_YEAR, 1);
			// The extra week crossed into the next month, so there is no session left this month.
			if (date.get(Calendar.MONTH) != m)
				return false;
		}
		//We need the string to show schedule in local time.
		date.setTimeZone(TimeZone.getDefault());
		end.setTimeZone(TimeZone.getDefault());
		// The local weekday can differ from the UTC one. For example, Monday 01:00 UTC is Sunday
		// 20:00 at UTC-5, so dayOfWeek goes from 1 to 0.
		int d = date.get(Calendar.DAY_OF_WEEK) - 1;
		if (d != dayOfWeek)
			dayOfWeek = d;
		return true;
	}

	boolean isPast(Calendar now) {
		return end.before(now);
	}

	/**
	 * Open strictly between start and end.
	 */
	boolean isOpened(Calendar now) {
		return date.before(now) && end.after(now);
	}
}

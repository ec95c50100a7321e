/*
 * Tests how JsonSession places a weekly session in a month and reports it as closed, opened or
 * past, with getNextEvent giving its next start or end. All times come from the current UTC clock,
 * so each run tests today's weekday and date; each test calls init with a 0-based month before
 * reading date or state.
 */
package com.ralvalor.newsinslow.cm.schedule;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import org.junit.Test;

public class JsonSessionTest {
    private final Calendar now = new GregorianCalendar(TimeZone.getTimeZone("UTC"));

    /** A session on today's weekday from 00:00 UTC, for this month. */
    private JsonSession today(int minutes) {
        JsonSession session = new JsonSession();
        // Calendar weekdays run from 1 for Sunday to 7, and dayOfWeek counts from 0, so on a
        // Wednesday 4 becomes 3.
        session.dayOfWeek = now.get(Calendar.DAY_OF_WEEK) - 1;
        session.durationMinutes = minutes;
        return session;
    }

    private Calendar midnight(int days) {
        Calendar c = (Calendar) now.clone();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        // The time fields are cleared before the add, and add rolls over into the next month, so
        // midnight(1) is the start of tomorrow even on a month's last day.
        c.add(Calendar.DAY_OF_MONTH, days);
        return c;
    }

    private Calendar at(Calendar c, int minutes) {
        Calendar d = (Calendar) c.clone();
        d.add(Calendar.MINUTE, minutes);
        return d;
    }

    @Test
    public void runningSessionIsOpenedBetweenClosedAndPast() {
        JsonSession session = today(24 * 60);
        assertTrue(session.init(now.get(Calendar.MONTH)));
        Calendar start = midnight(0);
        Calendar end = midnight(1);
        assertEquals(start.getTimeInMillis(), session.date.getTimeInMillis());

        assertTrue(session.isOpened(now));
        assertFalse(session.isClosed(now));
        assertFalse(session.isPast(now));
        // Inside the session the next event is its end, tomorrow's midnight; a minute before the
        // start it is the start; a minute after the end there is none.
        assertEquals(end.getTimeInMillis(), session.getNextEvent(now).getTimeInMillis());

        Calendar before = at(start, -1);
        assertTrue(session.isClosed(before));
        assertFalse(session.isOpened(before));
        assertEquals(start.getTimeInMillis(), session.getNextEvent(before).getTimeInMillis());

        Calendar after = at(end, 1);
        assertTrue(session.isPast(after));
        assertFalse(session.isOpened(after));
        assertNull(session.getNextEvent(after));
    }

    @Test
    public void endedSessionMovesAWeekOnWithinTheMonth() {
        JsonSession session = today(0);
        // A zero-length session has ended as soon as it starts, so init moves it seven days on and
        // succeeds only if that day is still in the month: on the 25th of a 30-day month, 25 + 7 =
        // 32 fails.
        boolean weekLeftInMonth = now.get(Calendar.DAY_OF_MONTH) + 7 <= now.getActualMaximum(Calendar.DAY_OF_MONTH);
        assertEquals(weekLeftInMonth, session.init(now.get(Calendar.MONTH)));
        if (weekLeftInMonth) {
            assertEquals(midnight(7).getTimeInMillis(), session.date.getTimeInMillis());
            assertTrue(session.isClosed(now));
            assertEquals(session.date, session.getNextEvent(now));
        }
    }

    @Test
    public void januaryWeekdayInDecemberMovesAWeekOn() {
        Calendar first = (Calendar) now.clone();
        first.set(now.get(Calendar.YEAR), Calendar.JANUARY, 1);
        // Outside January, init starts from 1 January, whose week begins in December unless it
        // is the first day of the week.
        assumeTrue(now.get(Calendar.MONTH) != Calendar.JANUARY
                && first.get(Calendar.DAY_OF_WEEK) != first.getFirstDayOfWeek());
        JsonSession session = new JsonSession();
        // If 1 January is a Wednesday and weeks start on Sunday, the Sunday of its week falls
        // three days earlier, in December, so init must step a week on, to the Sunday four days
        // after it.
        session.dayOfWeek = first.getFirstDayOfWeek() - 1;
        assertTrue(session.init(Calendar.JANUARY));
        assertEquals(Calendar.JANUARY, session.date.get(Calendar.MONTH));
    }

    @Test
    public void sessionsSortByWeekday() {
        JsonSession[] sessions = {new JsonSession(), new JsonSession(), new JsonSession()};
        sessions[0].dayOfWeek = 5;
        sessions[1].dayOfWeek = 0;
        sessions[2].dayOfWeek = 3;
        Arrays.sort(sessions);
        assertArrayEquals(new int[] {0, 3, 5},
                Arrays.stream(sessions).mapToInt(s -> s.dayOfWeek).toArray());
    }
}

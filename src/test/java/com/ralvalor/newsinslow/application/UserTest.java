/*
 * Checks subscription arithmetic on the application's User after logging in to the local server as
 * a stub account. countExpiredDays takes a level and a date and returns -1 when the level is not
 * held. The two-argument form counts days past the end from now. With false it checks the given
 * date instead, returning 0 inside the window and -666000 outside it. The window opens seven days
 * before a subscription begins and closes one day after it ends.
 */
package com.ralvalor.newsinslow.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralvalor.newsinslow.Host;

import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserTest {
    // anna's subscriptions, in Unix seconds: 2019-01-01 to 2100-01-01.
    private static final long BEGIN = 1546300800L;
    private static final long END = 4102444800L;
    /**
     * Seconds in a day, the same unit as BEGIN and END.
     */
    private static final long DAY = 24 * 60 * 60;

    private User user;

    @Before
    public void setUp() {
        Host.serve();
        user = ((NisApplication) RuntimeEnvironment.getApplication()).user;
    }

    private static Date at(long seconds) {
        return new Date(seconds * 1000L);
    }

    @Test
    public void countExpiredDays() {
        // Before login there is no subscription, so the result is -1.
        assertEquals(-1, user.countExpiredDays("main", new Date()));
        assertTrue(Host.login("anna", "secret1"));

        assertEquals(0, user.countExpiredDays("main", new Date()));
        assertTrue(user.hasLevel("main"));
        assertEquals(-1, user.countExpiredDays("advanced", new Date()));
        assertFalse(user.hasLevel("advanced"));

        Date after = at(END + 30 * DAY);
        // Counted from now, not from the date asked about.
        long sinceEnd = (new Date().getTime() / 1000L - END) / DAY;
        assertEquals(sinceEnd, user.countExpiredDays("main", after));
        assertEquals(-666000, user.countExpiredDays("main", after, false));
    }

    @Test
    public void subscriptionsAcceptAWeekBeforeAndADayAfter() {
        assertTrue(Host.login("anna", "secret1"));
        // One second inside each edge is accepted, and the edge itself is refused: BEGIN minus 7
        // days is the last instant out before the window, and END plus one day is the first
        // instant out after it.
        assertEquals(0, user.countExpiredDays("main", at(BEGIN - 7 * DAY + 1), false));
        assertEquals(-666000, user.countExpiredDays("main", at(BEGIN - 7 * DAY), false));
        assertEquals(0, user.countExpiredDays("main", at(END + DAY - 1), false));
        assertEquals(-666000, user.countExpiredDays("main", at(END + DAY), false));
    }
}

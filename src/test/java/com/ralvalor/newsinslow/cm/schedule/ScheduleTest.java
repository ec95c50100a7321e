/*
 * Checks that a schedule reply listing only month 11, December in Calendar's 0-based count, is
 * kept in months.
 */
package com.ralvalor.newsinslow.cm.schedule;

import static org.junit.Assert.assertEquals;

import com.ralvalor.newsinslow.cm.TestCm;
import com.ralvalor.newsinslow.server.ServerCallbackGson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {
    @Test
    public void decemberIsKept() throws Exception {
        Schedule schedule = new Schedule(TestCm.start());
        // The onLoaded callback is taken by reflection and run with a canned body on the test
        // thread.
        ServerCallbackGson loaded = ReflectionHelpers.getField(schedule, "onLoaded");
        loaded.set("{\"schedule\":[{\"month\":11,\"schedule\":[]}]}");
        loaded.run();
        assertEquals(1, schedule.months.size());
    }
}

/*
 * Sends real HTTP requests through Server.addTask and checks that the reply callback runs on the
 * main looper and that a failure leaves response null with code set: 404 for a missing path, -1
 * when the connection is refused.
 */
package com.ralvalor.newsinslow.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.ralvalor.newsinslow.Host;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServerTest {
    @Before
    public void setUp() {
        Host.serve();
    }

    private static class Reply extends ServerCallbackGson {
        final AtomicBoolean done = new AtomicBoolean();
        boolean onMain;

        @Override
        public void run() {
            // Recorded before done is set, so once the wait sees done, this flag already holds its
            // final value.
            onMain = Looper.myLooper() == Looper.getMainLooper();
            done.set(true);
        }
    }

    private static Reply request(String url) {
        Reply reply = new Reply();
        Server.addTask(new HttpTaskDesc(url), reply);
        Host.idleUntil(reply.done::get);
        assertTrue(reply.onMain);
        return reply;
    }

    @Test
    public void failuresGiveNoResponseAndTheirCode() {
        Reply missing = request("http://localhost:8765/nothing");
        assertNull(missing.response);
        assertEquals(404, missing.code);

        // Port 1 is expected to have no listener, so there is no HTTP status and code is -1.
        Reply refused = request("http://localhost:1/");
        assertNull(refused.response);
        assertEquals(-1, refused.code);
    }
}

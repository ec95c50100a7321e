/*
 * Runs PerformActivity under Robolectric against a Cm made by TestCm, checking that opening before
 * the script starts no other activity, that a restored peer-to-peer screen with a live call and no
 * offer stays open, and that a failed cancel ends the call.
 */
package com.ralvalor.newsinslow.cm.perform;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import com.ralvalor.newsinslow.Host;
import com.ralvalor.newsinslow.cm.Cm;
import com.ralvalor.newsinslow.cm.TestCm;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PerformActivityTest {
    /**
     * JUnit makes a new test instance for each method, so each test gets its own intent and the
     * extras put by one never reach another.
     */
    private final Intent intent = new Intent(RuntimeEnvironment.getApplication(), PerformActivity.class);

    @Before
    public void setUp() {
        Host.serve();
    }

    /** A live call, as the channel reply would start it. */
    private static TwilioService call(Cm cm) {
        Channel channel = new Channel();
        channel.initiateCall = true;
        // The same TwilioService that the Cm returns is handed back, so a test can later check its
        // connection.
        cm.getTwilio().init(channel);
        return cm.getTwilio();
    }

    @Test
    public void openDoesNothingBeforeTheScript() throws Exception {
        TestCm.start(TestCm.offer("a"));
        intent.putExtra("preview", true).putExtra("offer", "a");
        PerformActivity activity = Robolectric.buildActivity(PerformActivity.class, intent).setup().get();
        // onOpen comes straight after setup, with no script received yet, so no activity may have
        // been started.
        activity.onOpen();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void recreatedPeerToPeerScreenWithACallAndNoOfferStays() throws Exception {
        call(TestCm.start());
        intent.putExtra("p2p", "token");
        // create with a non-null Bundle passes it to onCreate as saved state, as on recreation;
        // the intent carries only the p2p extra.
        PerformActivity activity = Robolectric.buildActivity(PerformActivity.class, intent).create(new Bundle()).get();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void failedCancelEndsTheCall() throws Exception {
        Cm cm = TestCm.start(TestCm.offer("a"));
        TwilioService twilio = call(cm);
        intent.putExtra("offer", "a");
        PerformActivity activity = Robolectric.buildActivity(PerformActivity.class, intent).setup().get();
        activity.onCancel();
        // Waits until the activity is finishing, so the connection is checked only once the failed
        // cancel has been handled.
        Host.idleUntil(activity::isFinishing);
        assertNull(twilio.getConnection());
    }
}

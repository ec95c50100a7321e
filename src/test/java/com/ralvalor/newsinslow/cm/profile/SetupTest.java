/*
 * Tests profile setup at three levels: the Setup model's server callbacks, SetupActivity's
 * permission result and the policy checks of the profile and date-of-birth slides. A server reply
 * is imitated by pulling a ServerCallbackGson field out of Setup by reflection and running it with
 * a chosen body.
 */
package com.ralvalor.newsinslow.cm.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.DatePicker;
import android.widget.RatingBar;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralvalor.newsinslow.cm.TestCm;
import com.ralvalor.newsinslow.common.JsDateZ;
import com.ralvalor.newsinslow.server.ServerCallbackGson;

import java.util.GregorianCalendar;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SetupTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static void reply(Setup setup, String callback, String body) throws Exception {
        // Sets the body on the named callback field and runs it on the test thread, so its effects
        // are in place by the time reply returns.
        ServerCallbackGson reply = ReflectionHelpers.getField(setup, callback);
        reply.set(body);
        reply.run();
    }

    @Test
    public void setupIsBroadcastWhenEmptyAgreementsComeLast() throws Exception {
        Setup setup = TestCm.start().getSetup();
        AtomicInteger events = new AtomicInteger();
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context c, Intent intent) { events.incrementAndGet(); }
        }, new IntentFilter(Setup.EVENT_INIT));
        // Profile first, agreements last and empty: the init event is expected exactly once, after
        // both replies.
        reply(setup, "onProfileLoaded", "{}");
        reply(setup, "onAgreementsLoaded", "{}");
        // LocalBroadcastManager.sendBroadcast delivers through a main-thread handler, so the
        // looper is idled first; otherwise the count would still read 0.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, events.get());
    }

    @Test
    public void interruptedPermissionRequestAsksAgain() throws Exception {
        TestCm.start();
        SetupActivity activity = Robolectric.setupActivity(SetupActivity.class);
        // Empty permission and result arrays are what Android gives when a request is interrupted,
        // and the activity is expected to ask again with the microphone toast.
        activity.onRequestPermissionsResult(2, new String[0], new int[0]);
        assertEquals("You must enable microphone!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nativeSpeakerPassesWithoutRatings() throws Exception {
        SetupSlideProfile slide = new SetupSlideProfile();
        // One RatingBar serves for all three ratings and is left at its default of 0 stars, so the
        // pass has to come from nativeSpeaker.
        slide.ratingListening = slide.ratingReading = slide.ratingSpeaking = new RatingBar(context);
        Profile profile = new Profile();
        profile.nativeSpeaker = true;
        ReflectionHelpers.setField(slide, "profile", profile);
        assertTrue(slide.isPolicyRespected());
    }

    @Test
    public void acceptedDateOfBirthPasses() {
        SetupSlideDob slide = new SetupSlideDob();
        slide.agreement = new Agreement(AgreementType.DOB);
        // Months are 0-based in both GregorianCalendar and DatePicker.updateDate, so 4 means May
        // in each, and the picker shows the agreed day.
        slide.agreement.dateValue = new JsDateZ(new GregorianCalendar(1990, 4, 17).getTime());
        slide.datePicker = new DatePicker(context);
        slide.datePicker.updateDate(1990, 4, 17);
        assertTrue(slide.isPolicyRespected());
    }
}

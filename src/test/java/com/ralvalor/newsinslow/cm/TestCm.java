package com.ralvalor.newsinslow.cm;

import com.ralvalor.newsinslow.application.NisApplication;
import com.ralvalor.newsinslow.cm.profile.Setup;
import com.ralvalor.newsinslow.cm.schedule.Schedule;

import java.util.ArrayList;
import java.util.Arrays;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * A connected Cm held by the application with its parts made, as Cm.initialise makes them, but
 * with no token requested: the content server has no Speaking Studio.
 */
public class TestCm {
    public static Cm start(Offer... offers) throws Exception {
        NisApplication app = (NisApplication) RuntimeEnvironment.getApplication();
        Cm cm = new Cm(app);
        cm.offers = new Offers(cm);
        cm.schedule = new Schedule(cm);
        cm.setup = new Setup(cm);
        cm.avatar = new Avatar(cm);
        cm.connectionState = Cm.State.Connected;
        ReflectionHelpers.setField(cm.offers, "offers", new ArrayList<>(Arrays.asList(offers)));
        app.cm = cm;
        return cm;
    }

    /** An open conversation offer of another user on news-0. */
    public static Offer offer(String id) {
        Offer offer = new Offer();
        offer.id = id;
        offer.user = "someone";
        offer.state = "available";
        offer.participants = new String[0];
        offer.dialog = new Dialog();
        offer.dialog.section = "news-0";
        offer.dialog.role = "1";
        return offer;
    }
}

/*
 * Checks Offer.hasAccess for each subscription level on each Cm version. It returns 0 when the
 * user may open a dialog section, or a string id that names the missing level. access sets the
 * application's cmVersion, then builds a bare offer with one section and a new Cm. Logins go
 * through the local server, so Host.serve runs first.
 */
package com.ralvalor.newsinslow.cm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralvalor.newsinslow.Host;
import com.ralvalor.newsinslow.R;
import com.ralvalor.newsinslow.application.NisApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OfferTest {
    private NisApplication app;

    @Before
    public void setUp() {
        Host.serve();
        app = (NisApplication) RuntimeEnvironment.getApplication();
    }

    private int access(Cm.Version version, String section) {
        app.cmVersion = version;
        Offer offer = new Offer();
        offer.dialog = new Dialog();
        offer.dialog.section = section;
        return offer.hasAccess(new Cm(app), app.user);
    }

    @Test
    public void intermediateUserOnBothVersions() {
        // With no login, the intermediate version reports a level that is too low.
        assertEquals(R.string.level_low, access(Cm.Version.Intermediate, "news-0"));
        assertTrue(Host.login("anna", "secret1"));
        assertEquals(0, access(Cm.Version.Intermediate, "news-0"));
        // In these tests grammar sections return level_low_ge for both accounts on both versions.
        assertEquals(R.string.level_low_ge, access(Cm.Version.Intermediate, "grammar"));
        // The intermediate account on the advanced version is told that its level is intermediate.
        assertEquals(R.string.level_low_intermediate, access(Cm.Version.Advanced, "news-0"));
        assertEquals(R.string.level_low_ge, access(Cm.Version.Advanced, "grammar"));
    }

    @Test
    public void advancedUserOnBothVersions() {
        assertTrue(Host.login("bruno", "secret2"));
        // The advanced account is refused on the intermediate version for both news and grammar.
        assertEquals(R.string.level_low_advanced, access(Cm.Version.Intermediate, "news-0"));
        assertEquals(R.string.level_low_advanced, access(Cm.Version.Intermediate, "grammar"));
        assertEquals(0, access(Cm.Version.Advanced, "news-0"));
        assertEquals(R.string.level_low_ge, access(Cm.Version.Advanced, "grammar"));
    }
}

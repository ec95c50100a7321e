/*
 * Checks Script.cutoff for two logins and several sections: it cuts transcript and story alike,
 * returns true when it has cut, drops the text from the marker line on for a user without the
 * level, and blanks unmarked text except on news-0.
 */
package com.ralvalor.newsinslow.cm.perform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralvalor.newsinslow.Host;
import com.ralvalor.newsinslow.application.NisApplication;
import com.ralvalor.newsinslow.application.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScriptTest {
    /**
     * A cut of this text keeps only Anna: Hallo with its newline, since everything from the marker
     * line on goes.
     */
    private static final String MARKED = "Anna: Hallo\nNO-SUBSCRIPTION CUTOFF\nMarkus: Tschüss";

    private User user;

    @Before
    public void setUp() {
        Host.serve();
        user = ((NisApplication) RuntimeEnvironment.getApplication()).user;
    }

    private static Script script(String text) {
        Script script = new Script();
        script.transcript = text;
        // Both fields get the same text, so each check can show that both are cut alike.
        script.story = text;
        return script;
    }

    @Test
    public void textAfterTheMarkerIsCutForAUserWithoutTheLevel() {
        assertTrue(Host.login("bruno", "secret2"));
        Script marked = script(MARKED);
        // Even news-0 is cut here, because the text has a marker; the news-0 exemption below
        // applies only to unmarked text.
        assertTrue(marked.cutoff(user, "news-0"));
        assertEquals("Anna: Hallo\n", marked.transcript);
        assertEquals("Anna: Hallo\n", marked.story);

        assertTrue(Host.login("anna", "secret1"));
        Script full = script(MARKED);
        assertFalse(full.cutoff(user, "news-1"));
        assertEquals(MARKED, full.transcript);
        assertEquals(MARKED, full.story);
    }

    @Test
    public void unmarkedTextIsBlankedExceptNews0() {
        assertTrue(Host.login("bruno", "secret2"));
        Script news1 = script("Anna: Hallo");
        assertTrue(news1.cutoff(user, "news-1"));
        assertEquals("", news1.transcript);
        assertEquals("", news1.story);

        Script news0 = script("Anna: Hallo");
        assertFalse(news0.cutoff(user, "news-0"));
        assertEquals("Anna: Hallo", news0.transcript);
    }
}

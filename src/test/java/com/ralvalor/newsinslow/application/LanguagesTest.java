/*
 * Checks the static Languages table. Its name list puts "No" first, codes are looked up by name,
 * and getPosition gives the index of the chosen code in that list. The table and the choice are
 * static, so tearDown clears both.
 */
package com.ralvalor.newsinslow.application;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.After;
import org.junit.Test;

public class LanguagesTest {
    @After
    public void tearDown() {
        Languages.languages.clear();
        Languages.setLanguage(null);
    }

    @Test
    public void namesPositionsAndCodes() {
        Languages.languages.put("French", "fr");
        Languages.languages.put("Spanish", "es");
        // Names follow insertion order after "No", so a code's position is its insertion index
        // plus one, which makes es position 2.
        assertArrayEquals(new String[] {"No", "French", "Spanish"}, Languages.getLanguageNames());
        assertEquals("es", Languages.getLanguageCode("Spanish"));
        assertNull(Languages.getLanguageCode("No"));

        assertEquals(0, Languages.getPosition());
        Languages.setLanguage("es");
        assertEquals(2, Languages.getPosition());
        Languages.setLanguage("xx");
        // An unknown code falls back to position 0, the "No" entry.
        assertEquals(0, Languages.getPosition());
    }
}

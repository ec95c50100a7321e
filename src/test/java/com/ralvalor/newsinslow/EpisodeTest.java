/*
 * Runs unit checks on Episode and AdvEpisode that need no server. They cover date changes, how
 * segment ids map to web and local MP3 names, where each level saves its info, how much of an
 * episode is public before it is cached, and how segment ids follow the chosen language. Each
 * episode is built directly on one of the application's two stores, with a number and a yyyyMMdd
 * date. Languages holds a static choice, so resetLanguage clears it after each test and later
 * tests keep the default.
 */
package com.ralvalor.newsinslow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.ralvalor.newsinslow.application.Languages;
import com.ralvalor.newsinslow.application.NisApplication;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EpisodeTest {
    private NisApplication app;

    @Before
    public void setUp() {
        app = (NisApplication) RuntimeEnvironment.getApplication();
    }

    @After
    public void resetLanguage() {
        Languages.setLanguage(null);
    }

    @Test
    public void setDateReportsOnlyAChangeAndKeepsTheDateOnBadInput() {
        Episode episode = new Episode(app.episodes, 42, "20190305");
        // setDate returns true only when the stored date changes. An unparsable string returns
        // false and leaves the date as it was.
        assertFalse(episode.setDate("20190305"));
        assertTrue(episode.setDate("20190306"));
        assertFalse(episode.setDate("not a date"));
        // The folder still follows the date that was set second, so the bad input changed nothing.
        assertTrue(episode.webMp3("intro").contains("/2019/mar0619/"));
    }

    @Test
    public void segmentsMapToAudioFiles() {
        Episode episode = new Episode(app.episodes, 42, "20190305");
        // The folder is the year followed by a month-day-year stamp, under the audio base URL.
        String dir = app.constants.AUDIO + "2019/mar0519/";
        assertEquals(dir + "nsg42-news0.mp3", episode.webMp3("intro"));
        // File numbers are one higher than segment numbers: intro is news0, so news-2 becomes
        // news3. grammar keeps its name.
        assertEquals(dir + "nsg42-news3.mp3", episode.webMp3("news-2"));
        assertEquals(dir + "nsg42-grammar.mp3", episode.webMp3("grammar"));
        // Local names use an underscore where the web names use a dash.
        assertEquals("nsg42_news0.mp3", episode.localMp3("intro").getName());
        assertEquals("nsg42_news3.mp3", episode.localMp3("news-2").getName());
        assertEquals("nsg42_grammar.mp3", episode.localMp3("grammar").getName());

        AdvEpisode adv = new AdvEpisode(app.advEpisodes, 12, "20190307");
        // Advanced episodes use their own base URL and a cop prefix, again one higher than the
        // segment number, so news-1 becomes cop12-2.
        assertEquals(app.constants.ADV_AUDIO + "2019/mar0719/cop12-2.mp3", adv.webMp3("news-1"));
        // The local name puts a level prefix and the episode number before the web file name.
        assertEquals("nsg_adv_12_cop12-2.mp3", adv.localMp3("news-1").getName());
    }

    @Test
    public void eachLevelKeepsItsOwnInfoFile() {
        Episode episode = new Episode(app.episodes, 42, "20190305");
        AdvEpisode adv = new AdvEpisode(app.advEpisodes, 42, "20190305");
        episode.init();
        adv.init();
        episode.saveInfo();
        adv.saveInfo();
        // The same number on both levels gives two separate files, sorted by name here, so neither
        // level overwrites the other's info.
        assertEquals(Arrays.asList("nsg_adv_info-42.v2.ser", "nsg_info-42.v2.ser"), files());
    }

    @Test
    public void onlyTheFirstSegmentIsPublicUntilTheEpisodeIsCached() throws Exception {
        Episode episode = new Episode(app.episodes, 42, "20190305");
        try (FileWriter w = new FileWriter(new File(app.getFilesDir(), "episode_42.v2.cache"))) {
            // Cached data with two segments, none of whose MP3s exist yet.
            w.write("{\"segments\":[{\"segment\":\"intro\"},{\"segment\":\"news-0\"}]}");
        }
        // While the files are missing, loadDataPublic cuts the list down to the first segment.
        assertEquals(1, episode.loadDataPublic().getSegments().size());
        for (String segment : new String[] {"intro", "news-0"}) {
            File mp3 = episode.localMp3(segment);
            mp3.getParentFile().mkdirs();
            assertTrue(mp3.createNewFile());
        }
        // Once every segment's MP3 exists, all segments are public.
        assertEquals(2, episode.loadDataPublic().getSegments().size());
    }

    @Test
    public void segmentsFollowTheLanguage() {
        // A segment id may carry a language prefix before a hash sign.
        Episode.EpisodeJson json = new Gson().fromJson("{\"segments\":[{\"segment\":\"intro\"},"
                + "{\"segment\":\"fr#news-0\"},{\"segment\":\"es#news-1\"}]}", Episode.EpisodeJson.class);
        // With no language chosen, only the id without a prefix is kept.
        assertEquals(Collections.singletonList("intro"), ids(json));
        Languages.setLanguage("es");
        // Choosing es keeps only the es segment, with its prefix stripped, and drops the plain
        // intro.
        assertEquals(Collections.singletonList("news-1"), ids(json));
    }

    private static List<String> ids(Episode.EpisodeJson json) {
        List<String> ids = new ArrayList<>();
        for (Episode.EpisodeJson.Segment segment : json.getSegments())
            ids.add(segment.getSegment());
        return ids;
    }

    private List<String> files() {
        // Only .ser files are listed, so cache files written by the episodes do not affect the
        // result.
        String[] names = app.getFilesDir().list((dir, name) -> name.endsWith(".ser"));
        Arrays.sort(names);
        return Arrays.asList(names);
    }
}

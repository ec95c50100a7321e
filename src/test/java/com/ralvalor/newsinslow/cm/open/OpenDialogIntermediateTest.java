/*
 * Checks that OpenDialogIntermediate takes its two role names from the speaker names in an
 * episode's cached transcript, passing over a line that has no speaker.
 */
package com.ralvalor.newsinslow.cm.open;

import static org.junit.Assert.assertEquals;

import com.ralvalor.newsinslow.Episode;
import com.ralvalor.newsinslow.application.NisApplication;

import java.io.File;
import java.io.FileWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class OpenDialogIntermediateTest {
    @Test
    public void rolesSkipLinesWithoutASpeaker() throws Exception {
        NisApplication app = (NisApplication) RuntimeEnvironment.getApplication();
        // The cache for episode 42 is written into the files directory before the Episode is made.
        // Its first transcript line, Im Café, has no colon and so no speaker, which is why the
        // expected roles are Anna and Ben.
        try (FileWriter w = new FileWriter(new File(app.getFilesDir(), "episode_42.v2.cache"))) {
            w.write("{\"segments\":[{\"segment\":\"intro\",\"transcript\":\"Im Café\\nAnna: Hallo\\nBen: Hi\"}]}");
        }
        Episode episode = new Episode(app.episodes, 42, "20190305");
        episode.info = new Episode.Info();
        OpenDialogIntermediate dialog = new OpenDialogIntermediate(episode);
        assertEquals("Anna", ReflectionHelpers.<String>getField(dialog, "role1"));
        assertEquals("Ben", ReflectionHelpers.<String>getField(dialog, "role2"));
    }
}

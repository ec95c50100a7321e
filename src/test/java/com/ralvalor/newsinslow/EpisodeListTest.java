/*
 * Drives the episode list screen and the Episodes store against the local content server that
 * Host.serve starts, and waits on background replies with Host.idleUntil. The screen tests build
 * EpisodeListActivity, read each pager tab's ListView through tab and row, and check the titles,
 * the options menu and the intents the menu starts. The login tests go through the shared
 * NisApplication user. The merge test writes the episode cache file before it builds Episodes, so
 * the constructor reads that file and update then merges the server's list into it.
 */
package com.ralvalor.newsinslow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralvalor.newsinslow.activities.ContactsActivity;
import com.ralvalor.newsinslow.activities.EpisodeListActivity;
import com.ralvalor.newsinslow.activities.FaqActivity;
import com.ralvalor.newsinslow.application.NisApplication;
import com.ralvalor.newsinslow.settings.SettingsActivity;

import java.io.File;
import java.io.FileWriter;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EpisodeListTest {
    private NisApplication app;

    @Before
    public void setUp() {
        // This must run before the application is used, because it installs the 60 s media length.
        // The server starts only once per JVM, and later calls only reinstall the length.
        Host.serve();
        app = (NisApplication) RuntimeEnvironment.getApplication();
    }

    /**
     * Assumes the pager has already created the child at index. Index 0 is the first tab and 1 is
     * the second.
     */
    private static ListView tab(EpisodeListActivity activity, int index) {
        ViewGroup pager = activity.findViewById(R.id.viewpager);
        return pager.getChildAt(index).findViewById(R.id.episodeListView);
    }

    /**
     * Builds a fresh row view from the adapter instead of reading a laid-out child, so it works
     * for positions the ListView has not drawn.
     */
    private static String row(ListView list, int position) {
        TextView title = list.getAdapter().getView(position, null, list).findViewById(R.id.titleText);
        return title.getText().toString();
    }

    @Test
    public void startFillsBothTabsFromTheServer() {
        EpisodeListActivity activity = Robolectric.buildActivity(EpisodeListActivity.class).setup().get();
        // The lists fill from background replies, so the test polls until both counts match the
        // server data: 4 rows in the first tab and 3 in the second.
        Host.idleUntil(() -> tab(activity, 0).getCount() == 4 && tab(activity, 1).getCount() == 3);

        assertEquals("Episode #44", row(tab(activity, 0), 0));
        assertEquals("Episode #9999", row(tab(activity, 0), 3));
        assertEquals("Episode #13", row(tab(activity, 1), 0));
    }

    @Test
    public void menuOpensFaqContactsAndSettingsWhileSpeakingStudioIsOff() {
        EpisodeListActivity activity = Robolectric.buildActivity(EpisodeListActivity.class).setup().get();
        MenuBuilder menu = new MenuBuilder(activity);
        // onCreateOptionsMenu adds the items and onPrepareOptionsMenu sets their visibility, so
        // both calls are needed, in this order, before the visible items are counted.
        activity.onCreateOptionsMenu(menu);
        activity.onPrepareOptionsMenu(menu);
        assertEquals(3, menu.getVisibleItems().size());
        // With no login, itemCm is hidden, which leaves the three entries clicked below.
        assertFalse(menu.findItem(R.id.itemCm).isVisible());

        // getNextStartedActivity takes the oldest intent from the queue, so each click is checked
        // before the next one to pair every intent with its own menu item.
        shadowOf(activity).clickMenuItem(R.id.itemFaq);
        assertEquals(FaqActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        shadowOf(activity).clickMenuItem(R.id.itemContacts);
        assertEquals(ContactsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        shadowOf(activity).clickMenuItem(R.id.itemSettings);
        assertEquals(SettingsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void storedCredentialsLogIn() {
        // Saving the credentials first makes them the stored ones, which starting the list screen
        // then uses to log in.
        app.user.setUsername("anna");
        app.user.setPassword("secret1");
        app.user.save();
        Robolectric.buildActivity(EpisodeListActivity.class).setup();
        // Login completes on a background reply, so the test polls isLoggedIn instead of asserting
        // right after setup.
        Host.idleUntil(app.user::isLoggedIn);
        // The stub account holds the intermediate level only.
        assertTrue(app.user.isIntermediate());
        assertFalse(app.user.isAdvanced());
    }

    @Test
    public void wrongPasswordDoesNotLogIn() {
        // Host.login waits for onUserFinished, so false here means the attempt ended without a
        // login, not that it timed out.
        assertFalse(Host.login("anna", "wrong"));
        assertFalse(app.user.isIntermediate());
    }

    @Test
    public void updateMergesAChangedListAndMarksNewEpisodesUnread() throws Exception {
        // The list of an earlier start: 42 with another date, and 9999.
        try (FileWriter w = new FileWriter(new File(app.getFilesDir(), "nsg_episodes.v2.cache"))) {
            // The file name must match the cache Episodes reads. Each entry carries only a number
            // and a date.
            w.write("[{\"number\":42,\"date\":\"20190301\"},{\"number\":9999,\"date\":\"20190101\"}]");
        }
        // The constructor loads the cache at once, so the count is already 2 before any network
        // call.
        Episodes episodes = new Episodes(app);
        assertEquals(2, episodes.count());
        Episode old42 = episodes.getEpisodeByPos(0);
        // Episodes read from the cache start as read; only the ones an update adds become unread.
        assertFalse(old42.unread);

        AtomicBoolean updated = new AtomicBoolean();
        // Listens for the local broadcast named by getEventUpdate. It is registered before update
        // so that a fast reply is not missed.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updated.set(true);
            }
        }, new IntentFilter(episodes.getEventUpdate()));
        episodes.update();
        Host.idleUntil(updated::get);

        // The result has four episodes, not six, so the cached 42 and 9999 were not added a second
        // time.
        assertEquals(4, episodes.count());
        // The server's 44 now heads the list. Like the next row, it was unknown to the cache, so
        // both are unread.
        assertEquals(44, episodes.getEpisodeByPos(0).number);
        assertTrue(episodes.getEpisodeByPos(0).unread);
        assertTrue(episodes.getEpisodeByPos(1).unread);
        // A known episode keeps its object and state, and takes the new date.
        assertEquals(old42, episodes.getEpisodeByNum(42));
        assertFalse(old42.unread);
        assertEquals(old42, episodes.getEpisodeByPos(2));
        // The intro path is built from the episode date, so its folder shows that 42 took the
        // server's date instead of the cached one.
        assertNotEquals(-1, old42.webMp3("intro").indexOf("/2019/mar0519/nsg42-news0.mp3"));

        // The next start shows the merged list from the cache, none of it unread.
        Episodes next = new Episodes(app);
        // The update rewrote the cache file, so a new store reads all four episodes.
        assertEquals(4, next.count());
        assertFalse(next.getEpisodeByPos(0).unread);
    }
}

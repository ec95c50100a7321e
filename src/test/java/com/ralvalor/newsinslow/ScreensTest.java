/*
 * Exercises the FAQ, contacts and settings screens against the local content server. The FAQ test
 * writes faq.html into the files dir and builds the screen with create only. It checks that the
 * cached page shows first and that the server's copy then replaces it on screen and on disk. The
 * contacts test taps a row and reads the intent it starts. The settings test checks the restart
 * prompt and how the text size field clamps or ignores its input.
 */
package com.ralvalor.newsinslow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.ralvalor.newsinslow.activities.ContactsActivity;
import com.ralvalor.newsinslow.activities.FaqActivity;
import com.ralvalor.newsinslow.application.NisApplication;
import com.ralvalor.newsinslow.settings.SettingsActivity;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** FAQ, contacts and settings. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private NisApplication app;

    @Before
    public void setUp() {
        Host.serve();
        app = (NisApplication) RuntimeEnvironment.getApplication();
    }

    @Test
    public void faqShowsTheCachedPageThenTheDownloadedOne() throws Exception {
        File cache = new File(app.getFilesDir(), "faq.html");
        try (FileWriter w = new FileWriter(cache)) {
            w.write("<pre>cached\npage</pre>\n");
        }
        // create alone runs onCreate, which is enough for the cached page to load before the
        // download reply arrives.
        FaqActivity activity = Robolectric.buildActivity(FaqActivity.class).create().get();
        WebView view = activity.findViewById(R.id.faqView);
        assertEquals("<pre>cached\npage</pre>\n", shadowOf(view).getLastLoadDataWithBaseURL().data);

        // The server sends the stub file itself, read here as UTF-8 to compare with what the
        // WebView received.
        String page = new String(Files.readAllBytes(new File("stubs/server/data/faq.html").toPath()), "UTF-8");
        Host.idleUntil(() -> shadowOf(view).getLastLoadDataWithBaseURL().data.equals(page));
        // The downloaded page also replaces the cache file.
        assertEquals(page, new String(Files.readAllBytes(cache.toPath()), "UTF-8"));
    }

    @Test
    public void contactsOpenTheTappedEntry() {
        ContactsActivity activity = Robolectric.buildActivity(ContactsActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.contactsListView);
        assertEquals(3, list.getAdapter().getCount());
        // Position 2 is the last of the three entries. Its intent is a mailto link to the app's
        // address.
        list.performItemClick(null, 2, 2);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("mailto:" + app.constants.EMAIL, opened.getDataString());
    }

    @Test
    public void settingsPromptARestartAndClampTheTextSize() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Tapping the external setting does not change it; it opens a dialog first.
        activity.findViewById(R.id.settingsExternal).performClick();
        assertFalse(app.settings.external);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The negative button leads to a restart, which is seen as a started ACTION_MAIN intent,
        // while the setting stays false.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Intent.ACTION_MAIN, shadowOf(app).getNextStartedActivity().getAction());

        EditText size = activity.findViewById(R.id.text_size);
        // Each text change is saved at once and clamped to the range 0.5 to 5: 7 becomes 5, 0.2
        // becomes 0.5, and 1.5 is kept.
        size.setText("7");
        assertEquals(5f, app.settings.textSize, 0f);
        size.setText("0.2");
        assertEquals(0.5f, app.settings.textSize, 0f);
        size.setText("1.5");
        assertEquals(1.5f, app.settings.textSize, 0f);
        // A number being typed is saved only once it is one.
        size.setText(".");
        assertEquals(1.5f, app.settings.textSize, 0f);
    }
}

/*
 * main starts a content server on port 8765, runs one JUnit test class through JUnitCore and maps
 * the result to the exit status. The test boots the launcher activity and polls the main looper
 * until the lists hold rows. It then builds one text report from the tabs and the rows. Only the
 * subclass run also draws the window. find walks the view tree, and texts joins a row's visible
 * labels.
 */
package com.ralvalor.newsinslow;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import contentserver.ContentServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Starts the app on this machine: the content server from stubs/, then the launcher under
 * Robolectric (the host). Prints what the list screen shows once the lists have loaded, and saves a
 * PNG where native graphics load (not on Linux/Arm). Run: mvn -B test-compile exec:exec@run-app
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp-xxhdpi")
public class RunApp {

    /** The same start with native graphics, for the screenshot. */
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class WithScreenshot extends RunApp {
    }

    public static void main(String[] args) throws Exception {
        // Started before the test so the app's first requests find it. It is stopped afterwards
        // even when the test fails, because JUnitCore reports failures in its Result instead of
        // throwing.
        ContentServer server = ContentServer.start(8765, new File("stubs/server/data"));
        boolean arm = System.getProperty("os.arch").contains("aarch64");
        // On aarch64 the base class runs without native graphics and takes no screenshot.
        // Elsewhere WithScreenshot inherits launch and adds the PNG.
        Result r = new JUnitCore().run(arm ? RunApp.class : WithScreenshot.class);
        r.getFailures().forEach(f -> System.err.println(f.getTrace()));
        server.stop();
        // Exit status 0 only when the test passed, so a calling build step can tell success from
        // failure.
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        // The host's part: the phone would read each audio source's length itself.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        // setup drives the activity through create, start, resume and visible, so its views exist
        // before the loop looks for lists.
        Activity a = Robolectric.buildActivity(cls, launch).setup().get();

        // The lists arrive on background threads; the main looper then hands them to the screen.
        List<ListView> lists = new ArrayList<>();
        // Up to 100 rounds with about 100 ms of sleep each, roughly ten seconds. The loop then
        // ends without failing and reports whatever is on screen.
        for (int i = 0; i < 100; i++) {
            // Runs tasks posted to the main thread, such as Server's callbacks, so the lists
            // receive their data before the check.
            shadowOf(Looper.getMainLooper()).idle();
            lists.clear();
            find(a.getWindow().getDecorView(), ListView.class, lists);
            // An empty screen, or any list without an adapter or rows, counts as not yet loaded.
            boolean filled = !lists.isEmpty();
            for (ListView l : lists) filled &= l.getAdapter() != null && l.getAdapter().getCount() > 0;
            if (filled) break;
            Thread.sleep(100);
        }

        StringBuilder out = new StringBuilder("=== launched ").append(launch.getComponent().flattenToShortString()).append('\n');
        List<TabLayout> tabs = new ArrayList<>();
        find(a.getWindow().getDecorView(), TabLayout.class, tabs);
        for (TabLayout t : tabs) {
            for (int i = 0; i < t.getTabCount(); i++) out.append("tab ").append(i).append(": ").append(t.getTabAt(i).getText()).append('\n');
        }
        for (ListView l : lists) {
            out.append("list with ").append(l.getAdapter().getCount()).append(" rows:\n");
            for (int i = 0; i < l.getAdapter().getCount(); i++) {
                // Each row is built fresh by the adapter with no view to reuse. All rows are
                // reported, not only those on screen.
                out.append("  ").append(texts(l.getAdapter().getView(i, null, l))).append('\n');
            }
        }
        // True only in WithScreenshot, since getClass gives the runtime subclass.
        if (getClass() != RunApp.class) {
            View root = a.getWindow().getDecorView();
            // The decor view's laid-out size follows from the qualifiers in @Config: 411 by 731 dp
            // at xxhdpi.
            Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(b));
            File png = new File("target/screenshots/app.png");
            // Creates target/screenshots under the working directory when it does not exist yet.
            png.getAbsoluteFile().getParentFile().mkdirs();
            try (OutputStream os = new FileOutputStream(png)) {
                b.compress(Bitmap.CompressFormat.PNG, 100, os);
            }
            out.append("screenshot: ").append(png.getAbsolutePath()).append('\n');
        }
        System.out.print(out);
        System.out.flush();
    }

    private static <T> void find(View v, Class<T> type, List<T> found) {
        if (type.isInstance(v)) found.add(type.cast(v));
        // A ListView's children are not searched, since its rows are read through the adapter
        // instead. The ListView itself can still match.
        if (v instanceof ViewGroup && !(v instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) find(((ViewGroup) v).getChildAt(i), type, found);
        }
    }

    private static String texts(View row) {
        List<TextView> views = new ArrayList<>();
        find(row, TextView.class, views);
        StringBuilder s = new StringBuilder();
        for (TextView t : views) {
            // Hidden and empty labels are skipped and the rest are joined with " | ", so labels A
            // and B give "A | B".
            if (t.getVisibility() == View.VISIBLE && t.getText().length() > 0) s.append(s.length() > 0 ? " | " : "").append(t.getText());
        }
        return s.toString();
    }
}

package com.ralvalor.newsinslow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.ralvalor.newsinslow.application.NisApplication;
import com.ralvalor.newsinslow.application.User;
import com.ralvalor.newsinslow.interfaces.OnUserLoginListener;

import contentserver.ContentServer;

import java.io.File;
import java.io.UncheckedIOException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The host's part in the tests: the content server on this machine, the length of each audio
 * source, and waiting for replies that arrive on background threads.
 */
public class Host {
    private static boolean serving;

    public static void serve() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        if (serving)
            return;
        try {
            ContentServer.start(8765, new File("stubs/server/data"));
        } catch (UncheckedIOException alreadyRunning) {
            // Another test sandbox of this JVM started it.
        }
        serving = true;
    }

    public static void idleUntil(BooleanSupplier done) {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (!done.getAsBoolean())
                sleep();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * Starts the player service that NisApplication asked for and lets binds reach it, as the
     * phone would.
     */
    public static EpisodePlayer startPlayer() {
        NisApplication app = (NisApplication) RuntimeEnvironment.getApplication();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(EpisodePlayer.class.getName(), started.getComponent().getClassName());
        EpisodePlayer player = Robolectric.buildService(EpisodePlayer.class, started).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(started.getComponent(), player.onBind(started));
        return player;
    }

    /** Loads both episode lists, as the list screen does before an episode opens. */
    public static void loadLists() {
        NisApplication app = (NisApplication) RuntimeEnvironment.getApplication();
        app.episodes.update();
        app.advEpisodes.update();
        idleUntil(() -> app.episodes.count() > 0 && app.advEpisodes.count() > 0);
    }

    /** Logs in through User.tryLogin with the given credentials, as stored ones would be. */
    public static boolean login(String username, String password) {
        User user = ((NisApplication) RuntimeEnvironment.getApplication()).user;
        user.setUsername(username);
        user.setPassword(password);
        AtomicBoolean finished = new AtomicBoolean();
        user.tryLogin(RuntimeEnvironment.getApplication(), new OnUserLoginListener() {
            public void onUserError(int code, String details) {}
            public void onUserLoggedIn() {}
            public void onUserFinished() { finished.set(true); }
            public void onUserConnectionError() {}
        });
        idleUntil(finished::get);
        return user.isLoggedIn();
    }

    private static void sleep() {
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}

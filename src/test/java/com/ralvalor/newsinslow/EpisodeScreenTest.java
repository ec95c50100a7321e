/*
 * Tests the episode screen and the EpisodePlayer service together. The player is started by
 * Host.startPlayer, and both episode lists are loaded before any screen opens. open builds
 * EpisodeActivity for one episode number. cached imitates a finished download: it fetches the
 * episode data, then creates an empty MP3 for each segment and an empty PDF. Every media source
 * lasts 60 s through Host.serve, and time moves only when the main looper is idled, so idleFor is
 * what advances playback. The tests press buttons, move the seek bar, send media-button broadcasts
 * and then read the player's state.
 */
package com.ralvalor.newsinslow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ralvalor.newsinslow.activities.EpisodeActivity;
import com.ralvalor.newsinslow.application.NisApplication;
import com.ralvalor.newsinslow.cm.perform.DialogClassic;
import com.ralvalor.newsinslow.cm.perform.TooltipTextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class EpisodeScreenTest {
    private NisApplication app;
    private EpisodePlayer player;

    @Before
    public void setUp() {
        Host.serve();
        app = (NisApplication) RuntimeEnvironment.getApplication();
        // Takes the service intent that NisApplication queued at start and makes binds reach it.
        // This must run before any screen asks for the player.
        player = Host.startPlayer();
        // An episode screen looks its number up in the loaded lists, so the lists must be filled
        // first.
        Host.loadLists();
    }

    private EpisodeActivity open(int number) {
        // The "number" extra tells the screen which episode to show.
        Intent intent = new Intent(app, EpisodeActivity.class).putExtra("number", number);
        EpisodeActivity activity = Robolectric.buildActivity(EpisodeActivity.class, intent).setup().get();
        // The screen shows the controls once the player has prepared every clip.
        Host.idleUntil(() -> activity.findViewById(R.id.playerControls).getVisibility() == View.VISIBLE);
        return activity;
    }

    /** The files a finished download leaves: the episode's MP3s and its flashcard PDF. */
    private Episode cached(int number) throws Exception {
        // update fetches the episode's JSON. Once the reply arrives it is written to the cache
        // file that the next line waits for.
        Episode episode = app.episodes.getEpisodeByNum(number);
        episode.update();
        File data = new File(app.getFilesDir(), "episode_" + number + ".v2.cache");
        Host.idleUntil(data::exists);
        // Each segment id maps to its own local MP3, so a file is created for every segment the
        // data names; isCached below fails if any is missing.
        for (Episode.EpisodeJson.Segment segment : new Gson().fromJson(new FileReader(data), Episode.EpisodeJson.class).getSegments())
            touch(episode.localMp3(segment.getSegment()));
        touch(episode.localPdf());
        assertTrue(episode.isCached());
        return episode;
    }

    private static void touch(File file) throws Exception {
        // The parent folder may not exist yet, so mkdirs creates it before the empty file is
        // written.
        file.getParentFile().mkdirs();
        new FileOutputStream(file).close();
    }

    private static String title(EpisodeActivity activity) {
        return ((TextView) activity.findViewById(R.id.title)).getText().toString();
    }

    private static void click(EpisodeActivity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling the main looper lets the work posted by the click finish before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idleFor(int seconds) {
        // Advances the main looper's clock, and the shadow media players advance with it, so the
        // playback position grows by the same amount.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void episodeShowsTitleStoryTranscriptAndTooltips() {
        EpisodeActivity activity = open(42);
        // The title and story texts come from the stub server's data for episode 42.
        assertEquals("Folge 42", title(activity));
        LinearLayout container = activity.findViewById(R.id.container);
        TooltipTextView story = (TooltipTextView) container.getChildAt(0);
        assertEquals("Willkommen zu Folge 42. Heute geht es um das Wetter und um Musik.", story.getText().toString());
        // This episode's transcript view holds two children.
        DialogClassic transcript = (DialogClassic) container.getChildAt(1);
        assertEquals(2, transcript.getChildCount());

        // Only a word that has a tooltip carries a ClickableSpan. Tapping the one in the story
        // shows its translation as a toast.
        ClickableSpan[] words = ((Spanned) story.getText()).getSpans(0, story.length(), ClickableSpan.class);
        assertEquals(1, words.length);
        words[0].onClick(story);
        assertEquals("weather", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void playerPlaysPausesSkipsAndMovesOn() throws Exception {
        cached(42);
        EpisodeActivity activity = open(42);
        click(activity, R.id.btnPlay);
        assertEquals(EpisodePlayer.State.Playing, player.getState());
        idleFor(10);
        long at = player.currentDuration();
        // After 10 s of idle time the position is about 10000 ms; the 100 ms of slack covers the
        // start of playback.
        assertEquals(10000, at, 100);
        // Each rewind button moves the position by 5 s. One step right gives at + 5000, and two
        // steps left from there give at - 5000.
        click(activity, R.id.rewindRight);
        assertEquals(at + 5000, player.currentDuration());
        click(activity, R.id.rewindLeft);
        click(activity, R.id.rewindLeft);
        assertEquals(at - 5000, player.currentDuration());
        click(activity, R.id.btnPause);
        assertEquals(EpisodePlayer.State.Paused, player.getState());
        // Pausing brings the play button back.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnPlay).getVisibility());

        // Intro, this episode's intro audio and the break: 180 s, so the middle of the bar is 90 s.
        android.widget.SeekBar bar = activity.findViewById(R.id.progressBar);
        // 50 is half of the bar. onStopTrackingTouch is called directly, as a touch release would
        // call it, to make the player seek, and the looper run lets the seek land.
        bar.setProgress(50);
        activity.onStopTrackingTouch(bar);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(90000, player.currentDuration());

        // next_transcript starts the next segment playing, and the title changes to that segment's
        // headline.
        click(activity, R.id.next_transcript);
        Host.idleUntil(() -> player.getState() == EpisodePlayer.State.Playing);
        assertEquals("Der Frühling kommt", title(activity));

        // news-0 and the break run out, and the screen moves on to news-1.
        idleFor(121);
        // 121 s covers the two 60 s clips plus one second to cross the boundary. The title then
        // turns to the next headline.
        Host.idleUntil(() -> "Ein Konzert in Wien".equals(title(activity)));
        // prev_transcript steps back one segment, to the headline shown before.
        click(activity, R.id.prev_transcript);
        Host.idleUntil(() -> "Der Frühling kommt".equals(title(activity)));
    }

    @Test
    public void playerCutsOffAfter30SecondsForAUserWhoIsNotEligible() throws Exception {
        // cached returns the episode so that its info can be changed before the screen opens.
        Episode episode = cached(42);
        // An expired cache no longer makes the episode free, and news-0 needs a subscription.
        episode.info.expired = true;
        episode.info.transcript = 1;
        EpisodeActivity activity = open(42);
        click(activity, R.id.btnPlay);
        // After 29 s the player is still playing. Three more seconds pass the 30 s limit, and the
        // player enters Cutoff and hides the controls.
        idleFor(29);
        assertEquals(EpisodePlayer.State.Playing, player.getState());
        idleFor(3);
        assertEquals(EpisodePlayer.State.Cutoff, player.getState());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.playerControls).getVisibility());
    }

    @Test
    public void pdfButtonAsksATrialUserToSubscribe() throws Exception {
        // With the cache expired, the PDF button does not open the file; it shows a toast asking
        // for a subscription.
        cached(42).info.expired = true;
        EpisodeActivity activity = open(42);
        click(activity, R.id.btnPdf);
        assertEquals("This premium content requires subscription", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fontButtonsResizeTheText() {
        EpisodeActivity activity = open(42);
        TextView title = activity.findViewById(R.id.title);
        float size = title.getTextSize();
        // The stored size starts at 1.0. Increasing gives 1.1, then decreasing gives 1.1 × 0.9 =
        // 0.99, and the title's pixel size follows by the same factors.
        click(activity, R.id.btnFontIncrease);
        assertEquals(1.1f, app.settings.textSize, 0.001f);
        assertEquals(size * 1.1f, title.getTextSize(), 0.01f);
        click(activity, R.id.btnFontDecrease);
        assertEquals(0.99f, app.settings.textSize, 0.001f);
        assertEquals(size * 0.99f, title.getTextSize(), 0.01f);
    }

    @Test
    public void mediaButtonTogglesPlayback() {
        open(42);
        // A single ACTION_DOWN play/pause event. Each broadcast of it toggles playback: first
        // Playing, then Paused.
        Intent press = new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE));
        // The looper run delivers the broadcast before the state is read.
        app.sendBroadcast(press);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(EpisodePlayer.State.Playing, player.getState());
        app.sendBroadcast(press);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(EpisodePlayer.State.Paused, player.getState());

        // A press that reaches a new screen before its player connects plays once it does.
        Robolectric.buildActivity(EpisodeActivity.class, new Intent(app, EpisodeActivity.class).putExtra("number", 42)).create();
        // The receiver is called directly instead of through a broadcast, so the press is handled
        // at once while the screen is still unbound.
        new RemoteControlReceiver().onReceive(app, press);
        Host.idleUntil(() -> player.getState() == EpisodePlayer.State.Playing);
    }

    @Test
    public void playerIgnoresPlayWithoutDataReportsAFailedPrepareAndReleasesItsClips() throws Exception {
        // Its data not loaded yet, episode 43 leaves nothing to play.
        player.setEpisode(app.episodes.getEpisodeByNum(43));
        // With no episode data, play leaves the state unset, so getState returns null rather than
        // a State value.
        player.play();
        assertNull(player.getState());

        player.setEpisode(cached(42));
        // The player's private playlist holds one MediaPlayer per clip and is read here by
        // reflection.
        List<MediaPlayer> clips = ReflectionHelpers.getField(player, "playlist");
        // An error raised on the second clip while it prepares is reported to the user as a toast.
        shadowOf(clips.get(1)).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertEquals("Error during player init", ShadowToast.getTextOfLatestToast());

        // onDestroy has to release every clip, leaving each shadow player in END.
        player.onDestroy();
        for (MediaPlayer clip : clips)
            assertEquals(ShadowMediaPlayer.State.END, shadowOf(clip).getState());
    }
}

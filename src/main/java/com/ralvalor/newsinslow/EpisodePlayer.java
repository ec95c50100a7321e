/*
 * Plays one episode segment as a background service by chaining several MediaPlayer instances into
 * a playlist: asset lead-in and break clips around the episode audio, plus an END clip when the
 * user is not eligible. setEpisode builds the playlist and prepares every player asynchronously;
 * when all are prepared the state becomes Idle and EVENT_READY is broadcast. After that, play,
 * pause and seek treat the playlist as one timeline. For users who are not eligible, the tick
 * jumps to END after 30 seconds and blocks further control.
 */
package com.ralvalor.newsinslow;

import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralvalor.newsinslow.activities.EpisodeListActivity;
import com.ralvalor.newsinslow.application.NisApplication;
import com.ralvalor.newsinslow.tasks.Task;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.ArrayList;

public class EpisodePlayer extends Service {
  public static final String EVENT_ENDED = "episode-player-ended";
  public static final String EVENT_CUTOFF = "episode-player-cutoff";
  public static final String EVENT_READY = "episode-player-ready";
  public static final String EVENT_STOP = "episode-player-stop";

  /**
   * Null after setEpisode until preparation starts, and for good if setup fails; Buffering until
   * every player is prepared; Cutoff once free playing time is used up.
   */
  public enum State {
    Buffering,
    Idle,
    Paused,
    Playing,
    Cutoff
  }

  @Override
  public void onCreate() {
    super.onCreate();

    // Options for broadcast receiving
    IntentFilter intentFilter = new IntentFilter(EVENT_STOP);
    // Any component can send EVENT_STOP locally to stop playback; the receiver is removed in
    // onDestroy.
    LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(EpisodePlayer.this);
    localBroadcastManager.registerReceiver(receiver, intentFilter);

    builder  = new NotificationCompat
            .Builder(this,"notification_channel")
            .setSmallIcon(R.drawable.notification)
            .setContentTitle("News in Slow Audio")
            .setContentText("Playing Episode...");
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    stop();
    if (playlist != null) {
      for (MediaPlayer mediaPlayer : playlist) {
        mediaPlayer.release();
      }
      playlist = null;
    }
    LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(EpisodePlayer.this);
    localBroadcastManager.unregisterReceiver(receiver);
  }

  @Override
  public IBinder onBind(Intent intent) {
    return binder;
  }

  @Override
  public void onRebind(Intent intent) {
    super.onRebind(intent);
    // binders starts at 1 to count the first client, which arrives through onBind, so only later
    // binds are counted here.
    binders++;
    if (0 != keyStop) {
      Task.remove(keyStop);
      keyStop = 0;
    }
  }

  @Override
  public boolean onUnbind(Intent intent) {
    binders--;
    // When the last client leaves, stop is scheduled through Task instead of running at once, and
    // its key is kept so onRebind can cancel it; returning true is what makes later binds arrive
    // through onRebind.
    if (binders == 0) {
      keyStop = Task.add(new Runnable() {
        @Override
        public void run() {
          stop();
        }
      }, 600, 1, false);
    }
    return true;
  }

  public void setEpisode(Episode episode) {
    boolean advanced = episode instanceof AdvEpisode;
    if (playlist != null) {
      for (MediaPlayer mediaPlayer : playlist) {
        mediaPlayer.release();
      }
    }

    playlist = new ArrayList<>();
    state = null;

    NisApplication application = (NisApplication) getApplication();

    // Advanced episodes need an advanced user unless transcript is 0; others need an intermediate
    // user unless transcript is 0 or below. Episode 9999 and any cached, unexpired episode are
    // made eligible regardless.
    eligible = advanced ? (application.user.isAdvanced() || episode.info.transcript == 0) : (application.user.isIntermediate() || episode.info.transcript <= 0);
    if (episode.number == 9999) {
      eligible = true;
    }
    if (episode.isCached() && !episode.info.expired) {
      eligible = true;
    }

    Episode.EpisodeJson episodeJson = episode.loadDataPublic();
    if (episodeJson == null) {
      return;
    }
    // A missing JSON or a transcript index past the last segment leaves state null, so play, pause
    // and seek do nothing.
    if (episode.info.transcript >= episodeJson.getSegments().size()) {
      return;
    }

    try {
      int transcript = episode.info.transcript;
      String transSeg = episodeJson.getSegments().get(transcript).getSegment();
      // Items play in list order: intro gets INTRO, the episode audio, then BREAK; grammar and
      // expressions get their own lead-in before the episode audio.
      if (transSeg.equals("intro")) {
        playlist.add(makeAudio("INTRO.mp3"));
        playlist.add(makeAudio(episode));
        playlist.add(makeAudio("BREAK.mp3"));
      } else if (transSeg.equals("grammar")) {
        playlist.add(makeAudio("GRAMMAR.mp3"));
        playlist.add(makeAudio(episode));
      } else if (transSeg.equals("expressions")) {
        playlist.add(makeAudio("EXPRESSIONS.mp3"));
        playlist.add(makeAudio(episode));
      } else {
        // Advanced episodes play the audio alone; intermediate ones add BREAK unless a grammar
        // segment comes next and this one is not latinoam.
        if (advanced) {
          playlist.add(makeAudio(episode));
        } else {
          // Looks for the demarcation of the sections.
          if (!transSeg.equals("latinoam") &&
                  (episodeJson.getSegments().size() > transcript + 1 && episodeJson.getSegments().get(transcript + 1).getSegment().equals("grammar"))) {
            playlist.add(makeAudio(episode));
          } else {
            playlist.add(makeAudio(episode));
            playlist.add(makeAudio("BREAK.mp3"));
          }
        }
      }
      // END is last when not eligible, and seekToCutoff jumps to the last item.
      if (!eligible) {
        playlist.add(makeAudio("END.mp3"));
      }
    } catch (IOException ex) {
      // On failure state stays null, so the controls stay inert until another setEpisode.
      Toast.makeText(this, "Error during player init", Toast.LENGTH_LONG).show();
      Log.e(TAG, "Media Player init exception", ex);
      return;
    }

    initAudio();

    Intent notificationIntent = new Intent(this, EpisodeListActivity.class);
    notificationIntent.setAction(Intent.ACTION_MAIN);
    notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
    PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
    builder.setContentIntent(pendingIntent);
  }

  /**
   * Played time across the playlist in ms: full durations of the items before index plus the
   * position in the current one. With durations 5000 and 60000, index 1 at 2000 gives 7000.
   */
  public long currentDuration() {
    long result = 0;
    if (state == null || state == State.Buffering || playlist == null) {
      return 0;
    }
    // sum of prev
    for (int i = 0; i < index; i++) {
      result += playlist.get(i).getDuration();
    }
    // plus partial of current
    if (state != null && state != State.Buffering) {
      result += playlist.get(index).getCurrentPosition();
    }
    return result;
  }

  public long totalDuration() {
    long result = 0;
    if (playlist == null) {
      return 0;
    }
    for(MediaPlayer mediaPlayer : playlist) {
      result += mediaPlayer.getDuration();
    }
    return result;
  }

  /**
   * Picks the item with a strict greater-than, so a position exactly on a boundary lands at the
   * start of the next item. With durations 5000 and 60000, seek(7000) passes item 0 and seeks item
   * 1 to 2000; a position at or past the total changes nothing.
   */
  public void seek(int msec) {
    if (state == null || state == State.Cutoff || state == State.Buffering) {
      return;
    }
    if (playlist == null) {
      return;
    }

    int offset = 0;
    for (int i = 0; i < playlist.size(); i++) {
      if (offset + playlist.get(i).getDuration() > msec) {
        if (index != i) {
          if (playlist.get(index).isPlaying()) {
            playlist.get(index).pause();
          }
          index = i;
          playlist.get(i).start();
        }
        playlist.get(index).seekTo(msec - offset);
        return;
      }
      offset += playlist.get(i).getDuration();
    }
  }

  public void play() {
    if (state == null || state == State.Cutoff || state == State.Buffering) {
      return;
    }
    if (playlist == null) {
      return;
    }
    state = State.Playing;
    enableForeground();
    playlist.get(index).start();
    // keyTick is zero when no tick is scheduled, so repeated play calls keep a single tick.
    if (keyTick == 0) {
      keyTick = Task.add(tick, 1000, -1, true);
    }
  }

  public void pause() {
    if (state == null || state == State.Cutoff || state == State.Buffering) {
      return;
    }
    if (playlist == null) {
      return;
    }
    state = State.Paused;
    for(MediaPlayer mediaPlayer : playlist) {
      if (mediaPlayer.isPlaying()) {
        mediaPlayer.pause();
      }
    }
    Task.remove(keyTick);
    keyTick = 0;
  }

  public void stop() {
    if (playlist != null) {
      for(MediaPlayer mediaPlayer : playlist) {
        if (mediaPlayer.isPlaying()) {
          // Only playing players are rewound and index is kept, so the next play starts that item
          // from its beginning.
          mediaPlayer.seekTo(0);
          mediaPlayer.pause();
        }
      }
    }
    state = State.Idle;
    Task.remove(keyTick);
    keyTick = 0;
    disableForeground();
  }

  public State getState() {
    return state;
  }

  public class LocalBinder extends Binder {
    public EpisodePlayer getService() {
      return EpisodePlayer.this;
    }
  }

  private void enableForeground() {
    startForeground(NOTIFICATION, builder.build());
  }

  private void disableForeground() {
    stopForeground(true);
  }

  private MediaPlayer newAudio(final String name) {
    MediaPlayer mediaPlayer = new MediaPlayer();
    mediaPlayer.setWakeMode(this, PowerManager.PARTIAL_WAKE_LOCK);
    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
    mediaPlayer.setOnCompletionListener(ended);
    mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
      @Override
      public boolean onError(MediaPlayer mp, int what, int extra) {
        // While buffering the completion listener would ignore the call, so a failed prepare is
        // reported here, as a failed init is.
        if (state == State.Buffering && playlist.contains(mp)) {
          Toast.makeText(EpisodePlayer.this, "Error during player init", Toast.LENGTH_LONG).show();
          return true;
        }
        // Returning false makes MediaPlayer call the completion listener.
        return false;
      }
    });
    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
      @Override
      public void onPrepared(MediaPlayer mp) {
        // Players from a playlist replaced by a later setEpisode may still report; ignoring them
        // keeps the countdown correct.
        if (!playlist.contains(mp)) {
          return;
        }
        Log.d(TAG, String.format("Audio '%s' index", name));
        // While buffering, index counts the players still being prepared
        index--;
        if (index == 0) {
          ready();
        }
      }
    });
    return mediaPlayer;
  }

  private MediaPlayer makeAudio(Episode episode) throws IOException {
    String path = filePath(episode);
    Log.d(TAG, "Init audio: " + path);
    MediaPlayer mediaPlayer = newAudio("Episode #" + episode.number);
    mediaPlayer.setDataSource(path);
    return mediaPlayer;
  }

  private MediaPlayer makeAudio(String name) throws IOException {
    // An asset is a slice of a larger file, so its offset and length must be passed along with the
    // descriptor.
    AssetFileDescriptor afd = getAssets().openFd(name);
    FileDescriptor fd = afd.getFileDescriptor();
    long fo = afd.getStartOffset();
    long len = afd.getLength();
    Log.d(TAG, "Init audio: " + name);
    MediaPlayer mediaPlayer = newAudio("Break: " + name);
    mediaPlayer.setDataSource(fd, fo, len);
    // The player holds its own copy of the descriptor once setDataSource returns.
    afd.close();
    return mediaPlayer;
  }

  private void initAudio() {
    // index starts at the item count and counts down in onPrepared, reaching 0, the first item,
    // just as ready() runs.
    state = State.Buffering;
    index = playlist.size();
    for(MediaPlayer mediaPlayer : playlist) {
      mediaPlayer.prepareAsync();
    }
  }

  private void ready() {
    state = State.Idle;
    Intent intent = new Intent(EVENT_READY);
    LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(EpisodePlayer.this);
    localBroadcastManager.sendBroadcast(intent);
  }

  private final Runnable tick = new Runnable() {
    @Override
    public void run() {
      // Uses timeline position, lead-in clips included, so seeking past 30000 ms also triggers the
      // cutoff on the next tick.
      if (!eligible && state == State.Playing) {
        if (currentDuration() > 30 * 1000) {
          seekToCutoff();
          // Set after the seek because seek refuses to run in Cutoff; from here play, pause and
          // seek are ignored.
          state = State.Cutoff;
        }
      }
    }
  };

  // Seeks to the start of the last item in the playlist.
  private void seekToCutoff() {
    // Durations 5000, 60000, 3000 and END 4000 give 72000 - 4000 = 68000, which the strict
    // comparison in seek places at the start of END.
    seek((int)totalDuration() - (int)playlist.get(playlist.size() - 1).getDuration());
    Intent intent = new Intent(EVENT_CUTOFF);
    LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(EpisodePlayer.this);
    localBroadcastManager.sendBroadcast(intent);
  }

  private String filePath(Episode episode) {
    Episode.EpisodeJson.Segment segment = episode.loadDataPublic().getSegments().get(episode.info.transcript);
    String path;
    // Matches the cached-and-unexpired test in setEpisode: such episodes play the local file,
    // others stream the web URL.
    if (episode.isCached() && !episode.info.expired) {
      path = Uri.fromFile(episode.localMp3(segment.getSegment())).toString();
    } else {
      path = episode.webMp3(segment.getSegment());
    }
    return path;
  }

  private final MediaPlayer.OnCompletionListener ended = new MediaPlayer.OnCompletionListener() {
    @Override
    public void onCompletion(MediaPlayer mp) {
      // A completion while buffering comes from an error that onError passed on, and is dropped.
      if (state == State.Buffering) {
        return;
      }
      Intent intent = new Intent(EVENT_ENDED);
      // After a cutoff, the next completion ends the session with a toast and EVENT_ENDED.
      if (state == State.Cutoff || playlist == null) {
        Toast.makeText(EpisodePlayer.this, "End of Free content", Toast.LENGTH_LONG).show();
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(EpisodePlayer.this);
        localBroadcastManager.sendBroadcast(intent);
        return;
      }
      if (playlist.get(index).isPlaying()) {
        playlist.get(index).pause();
      }
      // Advances to the next item from its start; after the last item, index stays put and only
      // EVENT_ENDED is sent.
      if (index < playlist.size() - 1) {
        index++;
        playlist.get(index).seekTo(0);
        playlist.get(index).start();
      } else {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(EpisodePlayer.this);
        localBroadcastManager.sendBroadcast(intent);
      }
    }
  };

  private final BroadcastReceiver receiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        // Ignored before a playlist exists and while buffering, so a stop request cannot interrupt
        // preparation.
        if (state != null && state != State.Buffering) {
          stop();
        }
      }
  };

  private static final String TAG = EpisodePlayer.class.getName();
  private static final int NOTIFICATION = 553911;

  private final IBinder binder = new LocalBinder();

  private ArrayList<MediaPlayer> playlist;
  private NotificationCompat.Builder builder;
  private int index = 0;
  private State state;
  private int keyTick = 0;
  private int keyStop = 0;
  private int binders = 1;
  private boolean eligible;
}

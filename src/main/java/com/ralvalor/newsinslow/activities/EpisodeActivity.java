/*
 * Shows one episode's text one segment at a time and drives its audio through a bound
 * EpisodePlayer service. onCreate reads the episode number from the intent, wires the buttons,
 * registers a local broadcast receiver and the media button receiver, then binds the service. Once
 * the service connects, showText builds the current segment's views into the container and hands
 * the episode to the player. Player broadcasts for ready, section end and cutoff come back through
 * the receiver, which updates the controls or moves to the next segment. The segment index and
 * play position are written to the episode's Info on pause and after each control action, and are
 * read back the next time the screen opens.
 */
package com.ralvalor.newsinslow.activities;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.github.javiersantos.bottomdialogs.BottomDialog;
import com.ralvalor.newsinslow.AdvEpisode;
import com.ralvalor.newsinslow.Episode;
import com.ralvalor.newsinslow.EpisodePlayer;
import com.ralvalor.newsinslow.Episodes;
import com.ralvalor.newsinslow.R;
import com.ralvalor.newsinslow.RemoteControlReceiver;
import com.ralvalor.newsinslow.RemoteInterface;
import com.ralvalor.newsinslow.application.Languages;
import com.ralvalor.newsinslow.application.NisActivity;
import com.ralvalor.newsinslow.application.NisApplication;
import com.ralvalor.newsinslow.cm.CmButton;
import com.ralvalor.newsinslow.cm.open.OpenDialog;
import com.ralvalor.newsinslow.cm.open.OpenDialogEmbed;
import com.ralvalor.newsinslow.cm.perform.DialogClassic;
import com.ralvalor.newsinslow.cm.perform.FixedLinkMovementMethod;
import com.ralvalor.newsinslow.cm.perform.TooltipTextView;
import com.ralvalor.newsinslow.common.ScrollableView;
import com.ralvalor.newsinslow.common.Utilities;
import com.ralvalor.newsinslow.server.HttpTaskDesc;
import com.ralvalor.newsinslow.server.Server;
import com.ralvalor.newsinslow.server.ServerCallback;
import com.ralvalor.newsinslow.tasks.Task;

import java.lang.reflect.Field;

/**
 * Episode screen whose behaviour is steered by the package-private hooks getOtherIntent, hasAccess
 * and isAdvanced. It implements RemoteInterface so that remote media buttons go through the same
 * click handlers as the on-screen controls.
 */
public class EpisodeActivity extends NisActivity implements SeekBar.OnSeekBarChangeListener, RemoteInterface {
    private static final String TAG = "EpisodeActivity";
    @BindView(R.id.scrollable_view)
    ScrollableView scrollView;
    @BindView(R.id.container)
    LinearLayout container;
    @BindView(R.id.title)
    TooltipTextView title;
    @BindView(R.id.advanced_story)
    TooltipTextView advancedStory;
    @BindView(R.id.tooltip_language)
    Spinner tlSpinner;
    @BindView(R.id.tooltip_language_wrapper)
    LinearLayout tlWrap;
    @BindView(R.id.cm_button)
    CmButton cmButton;
    @BindView(R.id.btnCm)
    ImageView btnCm;

    /**
     * Key returned by Task.add for the progress poller. A value of 0 means no poller is scheduled,
     * and updateProgressBar relies on that to avoid adding a second one.
     */
    private int updateTimeTaskKey = 0;
    private ImageButton btnPlay;
    private ImageButton btnPause;
    private ImageButton btnRewindLeft;
    private ImageButton btnRewindRight;
    private ImageButton btnNextTranscript;
    private ImageButton btnPrevTranscript;
    private ImageButton btnDownload;
    private SeekBar seekBar;
    ImageButton btnPdf;
    TextView btnSwitch;

    private Episode episode;
    private EpisodePlayer player;
    /**
     * Set when the user presses play or changes segment, so that playerReady starts the audio
     * again once the player has loaded the new segment. Pause clears it.
     */
    private boolean continuePlay = false;
    /**
     * Index into data.getSegments(). showText resets it to 0 whenever it is out of range.
     */
    private int currentTranscript;
    /**
     * Segment name from the "section" extra. The first showText that has data uses it once and
     * then clears it, so later segment changes are not pulled back to it.
     */
    private String navigateToSection = null;

    /**
     * Parsed episode content from loadDataPublic. It stays null until initText succeeds, and both
     * showText and the PDF button check it.
     */
    private Episode.EpisodeJson data = null;

    Episodes getEpisodes() {
        return application.episodes;
    }

    @Override
    protected void onPause() {
        // Saving before the screen leaves the foreground means a later launch resumes at the same
        // position and segment.
        saveInfo();
        cmButton.onPause();
        super.onPause();
    }
    @Override
    protected void onResume() {
        super.onResume();
        cmButton.onResume();
        // Rebuilds the text without scrolling to the top. Forcing savedState makes showText take
        // the play/pause state from the player instead of reloading the episode into it, and the
        // old flag is restored afterwards.
        boolean prevSavedState = savedState;
        savedState = true;
        showText(false);
        savedState = prevSavedState;
    }
    private void saveInfo() {
        // Info is the episode's persisted state. episode.saveInfo writes the time and transcript
        // index set here.
        Episode.Info info = episode.info;
        // Stored as int milliseconds. With no player bound, for example before
        // onServiceConnected, the stored time is kept.
        if (player != null) info.time = (int) player.currentDuration();
        // The segment index is saved even when no player is bound.
        info.transcript = currentTranscript;
        episode.saveInfo();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout binding comes first, because the receiver and the click handlers below use the
        // bound views.
        initialise(R.layout.activity_episode, true);
        // The receiver is registered before the service is bound, so a ready or ended event that
        // follows the bind is not missed.
        IntentFilter intf = new IntentFilter();
        intf.addAction(getEpisodes().getEpisodeEventUpdate());
        intf.addAction("episode-player-ready");
        intf.addAction("episode-player-ended");
        intf.addAction("episode-player-cutoff");
        LocalBroadcastManager.getInstance(getApplication()).registerReceiver(receiver, intf);
        OpenDialog.resetGuard();

        navigateToSection = getIntent().getStringExtra("section");
        // am and rec are static and shared by all instances. Each creation registers the media
        // button receiver, since an earlier screen unregisters it when it is destroyed.
        if (rec == null)
            rec = new ComponentName(getPackageName(), RemoteControlReceiver.class.getName());
        if (am == null)
            am = (AudioManager) getSystemService(AUDIO_SERVICE);
        if (am != null) {
            am.registerMediaButtonEventReceiver(rec);
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
        }
        // Cleared again in onDestroy, unless a newer screen has taken it.
        RemoteControlReceiver.screen = this;
        continuePlay = false;
        // A recreated screen, for example after rotation, starts with savedState true so that its
        // first showText keeps the player's current play state. firstOpen is set only on a fresh
        // launch, so playerReady seeks to the stored time just once.
        savedState = savedInstanceState != null;
        firstOpen = savedInstanceState == null;
        btnPlay = findViewById(R.id.btnPlay);
        btnDownload = findViewById(R.id.btnDownload);
        btnPdf = findViewById(R.id.btnPdf);
        btnPause = findViewById(R.id.btnPause);
        btnRewindLeft = findViewById(R.id.rewindLeft);
        btnRewindRight = findViewById(R.id.rewindRight);
        btnNextTranscript = findViewById(R.id.next_transcript);
        btnPrevTranscript = findViewById(R.id.prev_transcript);

        btnSwitch = findViewById(R.id.btnSwitch);
        TextView textView = findViewById(R.id.titleText);
        // The tooltip language picker appears only when languages are available. The PDF button's
        // visibility follows the chosen language.
        if (Languages.hasLanguages()) {
            tlWrap.setVisibility(View.VISIBLE);
            ArrayAdapter<String> languages = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, Languages.getLanguageNames());
            tlSpinner.setAdapter(languages);
            tlSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // Saves the chosen language code, applies it, and redraws the text. When
                    // online in Normal mode it also reports the choice to the server, sending
                    // "null" as text for a null code. The server callback does nothing with the
                    // reply.
                    String code = Languages.getLanguageCode((String) tlSpinner.getSelectedItem());
                    application.settings.tooltipLanguage = code;
                    application.settings.save(EpisodeActivity.this);
                    Languages.setLanguage(code);
                    showText();
                    if (Utilities.hasNetwork(EpisodeActivity.this) && application.getMode() == NisApplication.Mode.Normal) {
                        HttpTaskDesc task = new HttpTaskDesc(application.constants.getApp("language"));
                        task.addParameter("username", application.user.getUsername());
                        task.addParameter("password", application.user.getPassword());
                        task.addParameter("language", code == null ? "null" : code);
                        Server.addTask(task, new ServerCallback() {
                            @Override
                            public void run() {
                            }
                            @Override
                            public void set(String object) {
                            }
                        });
                    }

                    // The PDF button is shown only when an entry after the first one is chosen.
                    btnPdf.setVisibility(i > 0 ? View.VISIBLE : View.GONE);
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
            //Set Language on tooltip body
            if (Languages.getLanguage() != null) {
                // Restores the saved language in the spinner. A Spinner also reports its initial
                // selection, so the listener above can run once after setup as well.
                tlSpinner.setSelection(Languages.getPosition());
                btnPdf.setVisibility(View.VISIBLE);
            } else {
                btnPdf.setVisibility(View.GONE);
            }
        }
        // In Offline mode the loading area shows the not-available message instead.
        if (application.getMode() == NisApplication.Mode.Offline) {
            TextView loadingView = findViewById(R.id.playerLoading);
            loadingView.setText(R.string.episode_na_offline);
        }


        Intent intent = getIntent();
        // The number defaults to 0 when the extra is absent. The episode is marked as read as soon
        // as it is opened.
        int episodeNum = intent.getIntExtra("number", 0);
        episode = getEpisodes().getEpisodeByNum(episodeNum);
        episode.unread = false;

        // An episode that is not cached never shows the PDF button, whatever the language choice.
        if (!episode.isCached()) {
            btnPdf.setVisibility(View.GONE);
        }
        Utilities.highlightBottom(findViewById(R.id.playerGroup));

        String demoEp = getString(R.string.demo_episode);
        // Episode number 9999 gets the demo_episode string; every other number is formatted into
        // the big title text.
        textView.setText(episodeNum == 9999 ? demoEp :
                String.format(getString(R.string.episode_big_title_text), episodeNum));
        // The segment comes from the saved Info on a fresh launch and from the instance state
        // after recreation. A recreated screen shows the controls at once, while a fresh one shows
        // the loading view until episode-player-ready arrives.
        currentTranscript = episode.info.transcript;
        if (savedInstanceState != null) {
            currentTranscript = savedInstanceState.getInt("transcript");
            showPlayer(true);
        } else
            showPlayer(false);

        // Starts the progress poller and loads the text. showText returns early while no player is
        // bound, so the segment actually appears when onServiceConnected calls it.
        updateInterface();

        // A cached episode that has not expired gets a disabled download button. Otherwise the
        // button is hidden unless the app is in Normal mode and hasAccess returns true.
        if (episode.isCached() && !episode.info.expired) {
            btnDownload.setImageResource(R.drawable.audio_h);
            btnDownload.setEnabled(false);
        } else {
            if (!(application.getMode() == NisApplication.Mode.Normal && this.hasAccess()))
                btnDownload.setVisibility(View.INVISIBLE);
            btnDownload.setImageResource(R.drawable.btn_audio);
            btnPdf.setImageResource(R.drawable.btn_pdf);
        }

        /*  Seek bar */
        seekBar = findViewById(R.id.progressBar);
        // The bar works in percent from 0 to 100, which matches getProgressPercentage and
        // progressToTimer.
        seekBar.setProgress(0);
        seekBar.setMax(100);
        seekBar.setOnSeekBarChangeListener(this);

        setCallbacks();

        // The episode is refreshed only when a network is available. A matching update broadcast
        // then reaches the receiver, which calls updateInterface.
        if (Utilities.hasNetwork(this))
            episode.update();

        // The demo episode can switch to the other screen. The current player is stopped through a
        // local broadcast, the other screen opens with the same number, and this one finishes.
        if (application.constants.ADVANCED && episode.number == 9999) {
            btnSwitch.setVisibility(View.VISIBLE);
            btnSwitch.setText(R.string.switch_to_advanced);
            btnSwitch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent("episode-player-stop");
                    LocalBroadcastManager.getInstance(EpisodeActivity.this).sendBroadcast(intent);
                    Intent otherIntent = getOtherIntent();
                    otherIntent.putExtra("number", 9999);
                    startActivity(otherIntent);
                    finish();
                }
            });
        }
        // Expired-cache and soon-to-expire notices are shown at most one at a time, each only in
        // the modes checked here.
        if (episode.info.expired && application.getMode() != NisApplication.Mode.Trial) {
            BottomDialog dialog = new BottomDialog.Builder(this)
                    .setTitle(R.string.cache_expired_head)
                    .setContent(getString(R.string.cache_expired_body, 14))
                    .show();

        } else if (episode.cacheWillExpire() && application.getMode() == NisApplication.Mode.Normal) {
            BottomDialog dialog = new BottomDialog.Builder(this)
                    .setTitle(R.string.cache_will_expire_head)
                    .setContent(getString(R.string.cache_will_expire_body, 14))
                    .show();
        }
        Intent i = new Intent(this, EpisodePlayer.class);
        // With flags 0 this bind does not create the service. onServiceConnected fires only once
        // an EpisodePlayer instance exists.
        bindService(i, connection, 0);
    }

    Intent getOtherIntent() {
        return new Intent(EpisodeActivity.this, AdvEpisodeActivity.class);
    }

    boolean hasAccess() {
        return application.user.isIntermediate();
    }

    /**
     * Swaps between the player controls and the loading view. The previous-segment arrow appears
     * only after the first segment.
     */
    private void showPlayer(boolean show) {
        if (show) {
            findViewById(R.id.playerControls).setVisibility(View.VISIBLE);
            findViewById(R.id.playerLoading).setVisibility(View.INVISIBLE);
            findViewById(R.id.next_transcript).setVisibility(View.VISIBLE);
            if (currentTranscript > 0)
                findViewById(R.id.prev_transcript).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.playerControls).setVisibility(View.INVISIBLE);
            findViewById(R.id.playerLoading).setVisibility(View.VISIBLE);
            findViewById(R.id.next_transcript).setVisibility(View.INVISIBLE);
            findViewById(R.id.prev_transcript).setVisibility(View.INVISIBLE);
        }
        // For an episode that is not cached, both segment arrows stay hidden, which overrides the
        // branch above.
        if (!episode.isCached()) {
            findViewById(R.id.next_transcript).setVisibility(View.INVISIBLE);
            findViewById(R.id.prev_transcript).setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        // Unbinding and unregistering here pair with the bind and the registration done in
        // onCreate.
        super.onDestroy();
        unbindService(connection);
        LocalBroadcastManager.getInstance(getApplication()).unregisterReceiver(receiver);
        // A newer screen created before this one is destroyed keeps the receiver and the events.
        if (RemoteControlReceiver.screen == this) {
            RemoteControlReceiver.screen = null;
            am.unregisterMediaButtonEventReceiver(rec);
        }
        // Stops the progress poller so it does not keep running after the screen is gone.
        Task.remove(updateTimeTaskKey);
        updateTimeTaskKey = 0;
    }

    @Override
    protected void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
        // Only the segment index goes into the bundle; the play position stays in the episode's
        // Info.
        state.putInt("transcript", currentTranscript);
    }

    private void setCallbacks() {
        btnRewindLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps back 5000 ms and clamps at zero. For example, 12000 becomes 7000, and 3200
                // becomes 0.
                int currentPosition = (int) player.currentDuration();
                // check if seekBackward time is greater than 5 sec
                if (currentPosition - 5000 < 0) {
                    // forward backward to end position
                    currentPosition = 0;
                } else {
                    // forward backward 5 sec
                    currentPosition = currentPosition - 5000;
                }
                // seek to new position
                player.seek(currentPosition);
            }
        });

        btnRewindRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps forward 5000 ms and clamps at the total length. With a total of 60000, a
                // position of 57000 goes to 60000.
                int currentPosition = (int) player.currentDuration();
                // check if seekForward time is lesser than song duration
                if (currentPosition + 5000 > player.totalDuration()) {
                    // forward song to end position
                    currentPosition = (int) player.totalDuration();
                } else {
                    // forward song 5 sec
                    currentPosition = currentPosition + 5000;
                }
                // seek to new position
                player.seek(currentPosition);
            }
        });

        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If audio focus is refused, a toast is shown but playback still starts.
                int result = am.requestAudioFocus(afListener,
                        AudioManager.STREAM_MUSIC,
                        AudioManager.AUDIOFOCUS_GAIN);
                if (result == AudioManager.AUDIOFOCUS_REQUEST_FAILED) {
                    Toast.makeText(EpisodeActivity.this, "Cannot gain audio focus", Toast.LENGTH_SHORT).show();
                }
                // continuePlay makes playerReady resume the audio if the player reloads. The click
                // is saved at once so the position survives a crash or kill.
                continuePlay = true;
                if (player != null) player.play();
                btnPlay.setVisibility(View.GONE);
                btnPause.setVisibility(View.VISIBLE);
                saveInfo();
            }
        });
        btnPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Giving focus back uses the same listener object that requested it.
                am.abandonAudioFocus(afListener);
                continuePlay = false;
                if (player != null) player.pause();
                btnPlay.setVisibility(View.VISIBLE);
                btnPause.setVisibility(View.GONE);
                saveInfo();
            }
        });

        btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: already caching, already cached, online and so able to
                // start caching, and otherwise offline.
                if (episode.caching) {
                    Toast toast = Toast.makeText(EpisodeActivity.this, "The Episode is already caching", Toast.LENGTH_SHORT);
                    toast.show();
                } else if (episode.isCached()) {
                    Toast toast = Toast.makeText(EpisodeActivity.this, "The Episode is already up to date", Toast.LENGTH_SHORT);
                    toast.show();
                } else if (Utilities.hasNetwork(EpisodeActivity.this)) {
                    episode.cache(EpisodeActivity.this);
                } else {
                    Toast toast = Toast.makeText(EpisodeActivity.this, "You are offline", Toast.LENGTH_SHORT);
                    toast.show();
                }
            }
        });

        btnPdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order. The episode data must have flashcard set. A cached,
                // unexpired episode opens its local PDF. Otherwise a login is needed unless in
                // Demo mode, and the web PDF opens through the Google Docs viewer when online and
                // not in Offline mode.
                if (data == null || !data.flashcard) {
                    Toast toast = Toast.makeText(EpisodeActivity.this, "The flashcard is coming soon!", Toast.LENGTH_LONG);
                    toast.show();
                } else {
                    if (episode.isCached() && !episode.info.expired) {
                        openPdf();
                    } else {
                        //if not downloaded
                        if (!application.user.isLoggedIn() && application.getMode() != NisApplication.Mode.Demo) {
                            Toast toast = Toast.makeText(EpisodeActivity.this, "This premium content requires subscription", Toast.LENGTH_LONG);
                            toast.show();
                        } else if (Utilities.hasNetwork(EpisodeActivity.this) && application.getMode() != NisApplication.Mode.Offline) {
                            Uri cachedPdf = Uri.parse("https://docs.google.com/gview?embedded=true&url=" + episode.webPdf());
                            Intent intent = new Intent(Intent.ACTION_VIEW, cachedPdf);
                            startActivity(intent);
                        } else {
                            Toast toast = Toast.makeText(EpisodeActivity.this, "You are offline", Toast.LENGTH_SHORT);
                            toast.show();
                        }
                    }
                }
            }
        });

        btnNextTranscript.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There is no upper bound here. With 5 segments at index 4, pressing next gives 5,
                // and showText then resets it to 0.
                continuePlay = true;
                currentTranscript++;
                showText();
                saveInfo();
            }
        });

        btnPrevTranscript.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Index 0 is the lower bound, so the press is ignored and nothing is saved.
                if (currentTranscript == 0) {
                    return;
                }
                continuePlay = true;
                currentTranscript--;
                showText();
                saveInfo();
            }
        });
    }

    @OnClick(R.id.btnCm)
    void cmClicked() {
        // check returns an error message or null. checkSchedule then decides whether the dialog
        // may open now.
        OpenDialog dialog = OpenDialog.create(isAdvanced(), episode);
        dialog.setActivity(this);
        String err = dialog.check();
        if (err != null) {
            Toast.makeText(this, err, Toast.LENGTH_SHORT).show();
        } else {
            if (dialog.checkSchedule())
                dialog.open();
        }
    }
    public void createOffer(String next, String reason) {
        // Uses the same error check and schedule gate as cmClicked, but starts the dialog's offer
        // flow with the given next step and reason.
        OpenDialog dialog = OpenDialog.create(isAdvanced(), episode);
        dialog.setActivity(this);
        String err = dialog.check();
        if (err != null) {
            Toast.makeText(this, err, Toast.LENGTH_SHORT).show();
        } else {
            if (dialog.checkSchedule())
                dialog.createOffer(next, reason);
        }
    }

    /**
     * Opens the cached PDF file with any app that handles application/pdf. If none is installed, a
     * toast is shown instead of crashing.
     */
    void openPdf() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(episode.localPdf()), "application/pdf");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast toast = Toast.makeText(EpisodeActivity.this, "No App to open PDF with", Toast.LENGTH_LONG);
            toast.show();
        }
    }

    /**
     * Called from onCreate and from every matching update broadcast. Because updateProgressBar
     * adds a poller only when none is scheduled, repeated calls add just one.
     */
    public void updateInterface() {
        updateProgressBar();
        initText();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_delete_cache:
                episode.removeCache();
                break;
            case R.id.itemFaq:
                startActivity(new Intent(EpisodeActivity.this, FaqActivity.class));
                break;
            case R.id.itemCm:
                // Turning the cm setting on restarts from the episode list. When it is already on,
                // the item just triggers the button.
                if (!application.settings.cm) {
                    application.settings.cm = true;
                    application.settings.save(this);
                    Intent intent = new Intent(this, EpisodeListActivity.class);
                    finish();
                    startActivity(intent);
                } else {
                    cmButton.onClick();
                }
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @OnClick(R.id.btnFontDecrease)
    void onFontDecrease() {
        changeFontSize(false);
    }

    @OnClick(R.id.btnFontIncrease)
    void onFontIncrease() {
        changeFontSize(true);
    }

    private void changeFontSize(boolean up) {
        float curOld = application.settings.textSize;
        // Each press changes the size by 10%, clamps it to 0.5 to 5.0, and floors it to two
        // decimals. For example, 2.0 up becomes 2.2, and 4.8 up gives 5.28, which is clamped to
        // 5.0.
        float curNew = curOld + curOld * 0.1f * (up ? 1 : -1);
        curNew = Math.max(0.5f, Math.min(curNew, 5.0f));
        curNew = (float) Math.floor(curNew * 100) / 100f;
        application.settings.textSize = curNew;
        application.settings.save(this);

        (new Handler(Looper.getMainLooper())).post(new Runnable() {
            @Override
            public void run() {
                boolean prevSavedState = savedState;
                savedState = true;
                showText(false);
                savedState = prevSavedState;
            }
        });
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromTouch) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // remove message Handler from updating progress bar
        Task.remove(updateTimeTaskKey);
        updateTimeTaskKey = 0;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // remove message Handler from updating progress bar
        Task.remove(updateTimeTaskKey);
        updateTimeTaskKey = 0;
        // Converts the thumb's percent into milliseconds, seeks, and then restarts the poller. For
        // example, progress 50 with a total of 183400 ms gives 183 s, 91 s, and finally 91000.
        int totalDuration = (int) player.totalDuration();
        int currentPosition = progressToTimer(seekBar.getProgress(), totalDuration);

        // forward or backward to certain seconds
        player.seek(currentPosition);

        // update timer progress again
        updateProgressBar();
    }

    private void updateProgressBar() {
        if (updateTimeTaskKey == 0) {
            // Runs updateTimeTask repeatedly and keeps its key so the poller can be removed later.
            updateTimeTaskKey = Task.add(updateTimeTask, 100, -1, true);
        }
    }


    private final Runnable updateTimeTask = new Runnable() {
        @Override
        public void run() {
            // Skips the update while the service is not bound.
            if (player == null) return;
            long totalDuration = player.totalDuration();
            long currentDuration = player.currentDuration();

            int progress = getProgressPercentage(currentDuration, totalDuration);
            seekBar.setProgress(progress);
        }
    };

    /**
     * firstOpen limits the seek to the stored time to the first playerReady. savedState tells the
     * next showText to keep the player's state rather than loading the episode.
     */
    private boolean firstOpen = true;
    private boolean savedState = false;
    private void initText() {
        // Loads the parsed content; if it cannot be loaded, data stays null and nothing is shown.
        data = episode.loadDataPublic();
        if (data != null) {
            showText();
        }
    }
    private void showText() {
        showText(true);
    }

    /**
     * Rebuilds every view of the current segment. It returns without doing anything until both the
     * content and the player are available.
     */
    private void showText(boolean scrollTop) {
        if (data == null || player == null) return;
        if (currentTranscript < 0 || currentTranscript >= data.getSegments().size())
            currentTranscript = 0;
        // Looks up the requested section by segment name. If no segment matches, the current index
        // is kept.
        if (navigateToSection != null) {
            int sectionSeq = -1;
            for (int idx = 0; idx < data.getSegments().size(); ++idx) {
                if (data.getSegments().get(idx).getSegment().equals(navigateToSection)) {
                    sectionSeq = idx;
                    break;
                }
            }
            if (sectionSeq >= 0 && sectionSeq < data.getSegments().size()) {
                currentTranscript = sectionSeq;
            }
            navigateToSection = null;
        }
        episode.info.transcript = currentTranscript;
        btnCm.setVisibility(View.GONE);
        // The CM button is shown only when the CM constant is on, the episode is not 9999, the
        // segment has a non-empty name, the app is in Normal mode, the cm setting is on, and this
        // is not an intro segment at index 0.
        if (application.constants.CM && episode.number != 9999 && data.getSegments().get(currentTranscript).getSegment().length() > 0 && application.getMode() == NisApplication.Mode.Normal && application.settings.cm && !(currentTranscript == 0 && data.getSegments().get(currentTranscript).getSegment().equals("intro"))) {
            btnCm.setVisibility(View.VISIBLE);
        }
        if (savedState) { //when it's disconnect-reconnect initiated
            //need to show proper state of the button
            savedState = false;
            // Mirrors the player's real state, so a playing service keeps showing the pause
            // button.
            btnPlay.setVisibility(player.getState() == EpisodePlayer.State.Playing ? View.GONE : View.VISIBLE);
            btnPause.setVisibility(player.getState() == EpisodePlayer.State.Playing ? View.VISIBLE : View.GONE);
        } else {
            // Both buttons stay hidden behind the loading view until the receiver gets
            // episode-player-ready and calls playerReady.
            btnPlay.setVisibility(View.INVISIBLE);
            btnPause.setVisibility(View.GONE);
            showPlayer(false);
            // The && binds tighter than ||, so the episode is loaded when it is cached and
            // unexpired, or whenever the app is not in Offline mode.
            if (episode.isCached() && !episode.info.expired || application.getMode() != NisApplication.Mode.Offline)
                player.setEpisode(episode);
        }
        Episode.EpisodeJson.Segment info = data.getSegments().get(currentTranscript);
        // Clearing the container first means repeated calls replace the content instead of adding
        // to it.
        container.removeAllViews();

        // The notice appears only if the icon drawable loads. Its bounds are set by hand because
        // setCompoundDrawables uses the drawable's own bounds.
        if (application.constants.CM && info.ft) {
            int offset = Utilities.dp2px(this, 6);
            TextView view = new TextView(this);
            view.setText(R.string.ft_episode_desc);
            view.setBackgroundResource(R.drawable.black_border_grey_bg);
            view.setTextColor(Color.BLACK);
            view.setPadding(offset, offset, offset, offset);
            Drawable img = ContextCompat.getDrawable(this, R.drawable.ft);
            if (img != null) {
                Rect bounds = new Rect(0, 0, img.getIntrinsicWidth(), img.getIntrinsicHeight());
                img.setBounds(bounds);
                view.setCompoundDrawables(img, null, null, null);
                view.setCompoundDrawablePadding(Utilities.dp2px(this, 10));
                view.setGravity(Gravity.CENTER_VERTICAL);
                container.addView(addMargins(view));
            }
        }

        // In advanced mode the story goes into the fixed advancedStory view. Otherwise it is added
        // to the container further down.
        if (isAdvanced() && info.story != null) {
            advancedStory.setVisibility(View.VISIBLE);
            advancedStory.setTooltipText(info.story);
        } else {
            advancedStory.setVisibility(View.GONE);
        }
        if (info.title != null) {
            title.setVisibility(View.VISIBLE);
            title.setTooltipText(info.title);
        } else {
            title.setVisibility(View.GONE);
        }
        if (!isAdvanced() && info.story != null) {
            TooltipTextView storyText = new TooltipTextView(this);
            storyText.setTextIsSelectable(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                storyText.setRevealOnFocusHint(false);
            }
            storyText.setTooltipText(info.story);
            container.addView(addMargins(storyText));
        }
        if (info.transcript != null) {
            // An AdvEpisode shows its transcript as plain tooltip text, and only when cached.
            // Other episodes render it through DialogClassic.
            if (episode instanceof AdvEpisode) {
                if (episode.isCached()) {
                    TooltipTextView transcript = new TooltipTextView(this);
                    transcript.setTextIsSelectable(true);
                    transcript.setTooltipText(info.transcript);
                    container.addView(addMargins(transcript));
                }
            } else {
                DialogClassic dlg = new DialogClassic(this);
                dlg.setTranscript(info.transcript);
                container.addView(dlg);
            }
        }
        if (info.cutoff)  {   // if current section is cutoff, then add the notice
            // Add end-of-free text and upgrade text
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            TextView stopVS = new TextView(this);
            stopVS.setText(R.string.end_of_free);
            stopVS.setTypeface(Typeface.DEFAULT_BOLD);
            stopVS.setTextColor(0xFFC3272F);
            stopVS.setLayoutParams(params);
            stopVS.setGravity(Gravity.CENTER_HORIZONTAL);
            container.addView(addMargins(stopVS));
            // The upgrade text is added only outside advanced mode, for users who have the "audio"
            // level.
            if (!isAdvanced() && application.user.hasLevel("audio")) {
                TextView pUp = new TextView(this);
                pUp.setText(R.string.upgrade_text);
                container.addView(addMargins(pUp));
            }
        }

        // The embedded CM view needs a transcript and a segment other than "intro", besides the
        // same mode and settings checks. The transcript is passed only outside advanced mode.
        if (application.constants.CM && application.settings.cm && info.transcript != null && !info.getSegment().equals("intro") && application.getMode() == NisApplication.Mode.Normal) {
            OpenDialogEmbed dialog = new OpenDialogEmbed();
            if (!isAdvanced())
                dialog.setTranscript(info.transcript);
            if (dialog.valid()) {
                View cmView = dialog.create(this);
                if (cmView != null)
                    container.addView(cmView);
            }
        }

        // Show the attention text after the if statement generates/updates the tview
        View border = new View(this);
        // The border and the heading share these params. setMargins takes raw pixels, not dp.
        LinearLayout.LayoutParams cParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        cParams.setMargins(0, 40, 0, 40);
        border.setLayoutParams(cParams);
        border.setMinimumHeight(2);
        border.setBackgroundColor(Color.GRAY);
        container.addView(border);

        // The divider, heading and the three notice paragraphs are added for every segment, after
        // all of the segment's own content.
        TextView cutoff = new TextView(this);
        cutoff.setText("ATTENTION");
        cutoff.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        cutoff.setTextColor(0xFFC3272F);
        cutoff.setLayoutParams(cParams);
        container.addView(cutoff);

        TextView tvA = new TextView(this);
        // tvA formats the plain string with the language constant, while tvB and tvC are parsed as
        // HTML. All three use FixedLinkMovementMethod for their links.
        tvA.setText(getString(R.string.intro_cutoff_1, application.constants.LANGUAGE));
        tvA.setTextColor(Color.BLACK);
        tvA.setMovementMethod(FixedLinkMovementMethod.getInstance());
        tvA.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        container.addView(tvA);

        TextView tvB = new TextView(this);
        tvB.setText(Html.fromHtml(getString(R.string.intro_cutoff_2)));
        tvB.setTextColor(Color.BLACK);
        tvB.setMovementMethod(FixedLinkMovementMethod.getInstance());
        tvB.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        container.addView(tvB);

        TextView tvC = new TextView(this);
        tvC.setText(Html.fromHtml(getString(R.string.intro_cutoff_3)));
        tvC.setTextColor(Color.BLACK);
        tvC.setMovementMethod(FixedLinkMovementMethod.getInstance());
        tvC.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        container.addView(tvC);

        // Applies the saved text size to the resizeable_text group after all the views have been
        // added.
        float size = application.settings.textSize;
        Utilities.resizeText((ViewGroup) findViewById(R.id.resizeable_text), size);

        // Segment changes scroll to the top. The font and resume paths pass false and keep the
        // current position.
        if (scrollTop)
            scrollView.fullScroll(View.FOCUS_UP);
    }

    /**
     * Gives a view full width with 4 dp above and below, and returns the same view so the call can
     * wrap addView.
     */
    private View addMargins(View view) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, Utilities.dp2px(this, 4), 0, Utilities.dp2px(this, 4));
        view.setLayoutParams(params);
        return view;
    }

    /**
     * Focus changes are not acted on. The listener exists so that requestAudioFocus and
     * abandonAudioFocus refer to the same object.
     */
    private AudioManager.OnAudioFocusChangeListener afListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {

        }
    };

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) return;
            // Update events carry the episode number in "num" and are ignored for other episodes.
            // The "re-cache" extra adds a prompt before the interface is refreshed.
            if (action.equals(getEpisodes().getEpisodeEventUpdate())) {
                int num = intent.getIntExtra("num", 0);
                if (episode != null && num == episode.number) {
                    if (intent.hasExtra("re-cache")) {
                        showReCacheDialogue();
                    }
                    updateInterface();
                }
            }
            if (action.equals("episode-player-ready")) {
                // when the player is ready, show the controls
                playerReady();
            }
            if (action.equals("episode-player-ended")) {
                // when the section ends, move on to the next one
                sectionEnded();
            }
            if (action.equals("episode-player-cutoff")) {
                // when the player is cutoff, then hide the player
                findViewById(R.id.playerControls).setVisibility(View.INVISIBLE);
            }
        }
    };

    /**
     * Stops at the last segment without wrapping, unlike the next button. After the index moves,
     * showText loads the new segment into the player.
     */
    public void sectionEnded() {
        if (data == null || data.getSegments() == null) return;
        if (currentTranscript < data.getSegments().size() - 1) {
            currentTranscript++;
            showText();
        }
    }

    /**
     * On the first ready event after a fresh launch, it seeks to the saved time and pauses, so
     * playback does not start by itself.
     */
    public void playerReady() {
        showPlayer(true);
        if (firstOpen) {
            firstOpen = false;
            player.seek(episode.info.time);
            player.pause();
        }
        // if already playing, continue to play audio
        if (player.getState() == EpisodePlayer.State.Playing || continuePlay) {
            // A player that is already playing is not told to play again; only the buttons change.
            if (continuePlay) player.play();
            btnPlay.setVisibility(View.GONE);
            btnPause.setVisibility(View.VISIBLE);
        } else {
            btnPlay.setVisibility(View.VISIBLE);
            btnPause.setVisibility(View.GONE);
        }
    }

    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Playing or Cutoff means the service was already running. The screen then keeps its
            // state instead of reloading the episode, and continuePlay keeps the audio going after
            // later reloads.
            EpisodePlayer.LocalBinder binder = (EpisodePlayer.LocalBinder) service;
            player = binder.getService();
            if (player.getState() == EpisodePlayer.State.Playing || player.getState() == EpisodePlayer.State.Cutoff) {
                boolean prevSaved = savedState;
                savedState = true; //hack to keep player ready state
                firstOpen = false;
                continuePlay = true;
                showText();
                showPlayer(true);
                savedState = prevSaved;
                if (player.getState() == EpisodePlayer.State.Cutoff) {
                    // A cutoff player keeps its controls hidden, just like the
                    // episode-player-cutoff event does.
                    findViewById(R.id.playerControls).setVisibility(View.INVISIBLE);
                }
            } else {
                showText();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing the player makes showText, saveInfo and the poller skip their work until
            // the service reconnects.
            player = null;
        }
    };

    /**
     * Works in whole seconds. For example, 91500 of 183400 ms gives 91 of 183 s, which is 49.7%,
     * truncated to 49. When both are zero, 0/0 gives NaN, which intValue turns into 0.
     */
    private int getProgressPercentage(long currentDuration, long totalDuration) {
        Double percentage;

        long currentSeconds = (int) (currentDuration / 1000);
        long totalSeconds = (int) (totalDuration / 1000);

        // calculating percentage
        percentage = (((double) currentSeconds) / totalSeconds) * 100;

        // return percentage
        return percentage.intValue();
    }

    /**
     * The inverse of getProgressPercentage, using whole seconds. Progress 25 with 60000 ms gives
     * 15 s and so returns 15000.
     */
    private int progressToTimer(int progress, int totalDuration) {
        int currentDuration = 0;
        totalDuration = totalDuration / 1000;
        currentDuration = (int) ((((double) progress) / 100) * totalDuration);

        // return current duration in milliseconds
        return currentDuration * 1000;
    }

    /**
     * Shared by every instance of this screen; they are set in onCreate and used in onDestroy and
     * by the play and pause handlers.
     */
    static private AudioManager am = null;
    static private ComponentName rec = null;

    /**
     * Choosing the positive button starts caching straight away, and the negative button just
     * dismisses the dialog.
     */
    public void showReCacheDialogue() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setMessage("The episode is not up to date. Please re-cache as soon as possible!")
                .setPositiveButton("Re-cache Now!",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                episode.cache(EpisodeActivity.this);
                            }
                        })
                .setNegativeButton("I'll do that later",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
        alert.create().show();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Items are addressed by their position in R.menu.episode. The first one is always hidden,
        // the second needs a cached episode, and the third needs the CM constant and Normal mode.
        menu.getItem(0).setVisible(false);
        if (!episode.isCached()) {
            menu.getItem(1).setVisible(false);
        }
        if (!application.constants.CM || application.getMode() != NisApplication.Mode.Normal) {
            menu.getItem(2).setVisible(false);
        }

        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.episode, menu);
        // Sets the private permanent-menu-key flag to false through reflection. Any failure is
        // swallowed and the menu is still created.
        try {
            ViewConfiguration config = ViewConfiguration.get(this);
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            if (menuKeyField != null) {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
            }
        } catch (Exception ex) {
            // Ignore
        }

        return true;
    }

    @Override
    public boolean isPlaying() {
        // False while no service is bound.
        return player != null && player.getState() == EpisodePlayer.State.Playing;
    }
    @Override
    public void play() {
        // Remote commands click the buttons, so they take the same path as a tap, including audio
        // focus, continuePlay and saveInfo.
        btnPlay.performClick();
    }
    @Override
    public void pause() {
        btnPause.performClick();
    }
    @Override
    public void next() {
        btnNextTranscript.performClick();
    }
    @Override
    public void prev() {
        btnPrevTranscript.performClick();
    }

    /**
     * Always false here. It decides where the story goes, whether the transcript goes to the CM
     * dialogs, and whether the upgrade text is shown.
     */
    boolean isAdvanced() {
        return false;
    }
}

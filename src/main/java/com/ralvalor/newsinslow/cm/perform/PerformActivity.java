/*
 * Runs the screen where a user performs a dialog: a live call for an offer, a peer-to-peer session
 * opened with a token, or an offline preview. onCreate picks the mode from the intent. It then
 * fetches the script and, outside preview, the voice channel. With a token it first asks the
 * server for the session, and the reply builds a local offer before the script and channel load.
 * Twilio connection callbacks and local cm-update broadcasts drive the status views, and a
 * repeating task shows the countdown. The destroyed flag, set by tearDown, stops later updates.
 * The package-visible fields are the ones PerformActivity$$Icepick saves and restores.
 */
package com.ralvalor.newsinslow.cm.perform;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.ralvalor.newsinslow.R;
import com.ralvalor.newsinslow.activities.AdvEpisodeActivity;
import com.ralvalor.newsinslow.activities.EpisodeActivity;
import com.ralvalor.newsinslow.application.NisConnectionActivity;
import com.ralvalor.newsinslow.cm.Cm;
import com.ralvalor.newsinslow.cm.Dialog;
import com.ralvalor.newsinslow.cm.Offer;
import com.ralvalor.newsinslow.cm.Offers;
import com.ralvalor.newsinslow.cm.PusherSocket;
import com.ralvalor.newsinslow.common.Utilities;
import com.ralvalor.newsinslow.server.HttpTaskDesc;
import com.ralvalor.newsinslow.server.Server;
import com.ralvalor.newsinslow.server.ServerCallbackGson;
import com.ralvalor.newsinslow.server.ServerCallbackString;
import com.ralvalor.newsinslow.tasks.Task;
import com.twilio.client.Connection;

import java.util.Date;
import java.util.Locale;

/**
 * Registers itself as the Twilio listener so that onConnecting, onConnected and onDisconnected
 * update the status views.
 */
public class PerformActivity extends NisConnectionActivity implements TwilioService.SimpleConnectionListener {
    static final private String TAG = PerformActivity.class.getCanonicalName();

    @BindView(R.id.networkWarning)
    TextView networkWarning = null;

    @BindView(R.id.connection_status)
    TextView connectionStatus = null;
    @BindView(R.id.live)
    TextView live = null;
    @BindView(R.id.episodeName)
    TextView episodeTitle = null;
    @BindView(R.id.timeout)
    TextView timeout;

    @BindView(R.id.open)
    ImageView buttonOpen = null;

    @BindView(R.id.container)
    LinearLayout container = null;

    @BindView(R.id.p2p)
    LinearLayout p2pMessage = null;

    @BindView(R.id.progress)
    ProgressBar progress = null;

    /**
     * Null until onCreate finds the offer or createOffer builds one; in a token session it stays
     * null until the server replies.
     */
    Offer offer = null;
    Script script = null;
    /**
     * Set only by tearDown; afterwards onResume and onUpdate return early and the forced close
     * timer does nothing.
     */
    boolean destroyed = false;

    enum DisplayDialog {
        RATE, BLOCK
    }

    /**
     * Chooses the dialog that onUpdate shows once a live offer disappears. RATE is set when an
     * existing offer is opened outside preview, and BLOCK is set by onBlock. Null means the screen
     * just finishes.
     */
    DisplayDialog displayDialog = null;

    @BindView(R.id.btn_block)
    Button fabBlock;

    @BindView(R.id.btn_cancel)
    Button fabCancel;

    @BindView(R.id.fab_mic)
    FloatingActionButton fabMic;

    @BindView(R.id.fab_conf)
    FloatingActionButton fabConf;

    /**
     * Starts true, so back works until the first onConnecting callback arrives.
     */
    boolean disconnected = true;
    /**
     * Starts true, so onCreate shows the spinner; renderScript and onConnected clear it.
     */
    boolean loading = true;

    // Set when loading the script or channel fails; retried once the network is back.
    boolean scriptLoadFailed = false;
    boolean channelLoadFailed = false;

    /**
     * True when the intent asks for a read-only preview. A preview has no Twilio connection, no
     * countdown and no server cancel.
     */
    private boolean preview = false;
    private boolean mic = true;
    /**
     * Token from the intent's "p2p" extra; non-null marks a peer-to-peer session.
     */
    private String p2p = null;
    private TwilioService twilio = null;

    /**
     * Handle returned by Task.add in onResume, kept so onPause can remove the timer; 0 when none
     * is scheduled.
     */
    private int keyUpdateTimeout = 0;
    /**
     * Shape of the channel/ptop reply parsed by Gson. window.end becomes the offer's performing
     * timeout, and a null dialog means the session has no script.
     */
    private static class JsonP2p {
        Dialog dialog;
        Channel channelInfo;
        Window window;

        static class Window {
            long start;
            long end;
        }
    }
    /**
     * Body of the channel/ptop request, sent under the "props" key.
     */
    private static class JsonToken {
        final String token;

        JsonToken(String token) {
            this.token = token;
        }
    }

    /**
     * Payload read from the "message" field of the update-participants-count event.
     */
    private static class JsonCount {
        int count;
    }

    /**
     * Registered in onResume for "cm-update-event" and removed in onPause, so updates only reach a
     * visible screen.
     */
    private final BroadcastReceiver cmReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            onUpdate();
        }
    };

    /**
     * Scheduled in onResume outside preview. It shows the seconds left before
     * offer.performingTimeout and cancels a token session once the time runs out.
     */
    private final Runnable updateTimeout = new Runnable() {
        @Override
        public void run() {
            if (offer == null)
                return;
            boolean connected = (application.cm.connectionState == Cm.State.Connected);
            // The countdown counts as connected only while cm is connected, the status label is
            // hidden and Twilio has not reported a disconnect.
            if (connectionStatus.getVisibility() == View.VISIBLE || disconnected)
                connected = false;
            // Seconds left, truncated by integer division: a timeout 25 400 ms ahead gives 25. A
            // createOffer timeout of 0 gives a large negative value, so no countdown is shown.
            long remaining = (offer.performingTimeout - (new Date()).getTime()) / 1000;
            // A conversation shows any non-negative value. A role play shows only the last 30
            // seconds: 45 is hidden and 30 is shown.
            boolean displayTimeout = connected && remaining >= 0 && (remaining <= 30 || offer.isConversation());
            if (displayTimeout) {
                timeout.setVisibility(View.VISIBLE);
                timeout.setText(Utilities.formatDuration((int)remaining, false));
                if (remaining <= 30) {
                    timeout.setBackgroundColor(0xFFC3272F);
                    // Beeps at 30, 25, 20, 15, 10 and 5 seconds, but not at 0.
                    if (remaining % 5 == 0 && remaining > 0) {
                        Utilities.beep();
                    }
                }
            } else {
                timeout.setVisibility(View.GONE);
            }
            // Only token sessions close themselves here, through the same path as the cancel
            // button.
            if (remaining <= 0 && p2p != null) {
                onCancel();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a cm session nothing on this screen can work, so the activity closes at once.
        if (application.cm == null) {
            finish();
            return;
        }
        doNotStopCm = true;
        Intent intent = getIntent();
        preview = intent.getBooleanExtra("preview", false);
        p2p = intent.getStringExtra("p2p");
        if (!preview) {
            application.cm.getOffers().notifyHandshake(false);
        }

        initialise(R.layout.activity_cm_perform, preview);

        // On a fresh start loading is still true, so the spinner shows until the script or the
        // connection is ready.
        if (loading) {
            progress.setVisibility(View.VISIBLE);
        }

        if (savedInstanceState == null) {
            // The activity is not currently being re-created
            String offerId = intent.getStringExtra("offer");
            if (offerId == null) {
                // Without an offer id, both an episode number and a section are needed to build a
                // placeholder offer with timeout 0. In this case displayDialog stays null.
                int number = intent.getIntExtra("episode", -1);
                String section = intent.getStringExtra("section");
                if (number != -1 && section != null)
                    createOffer(number, section, 0);
            } else {
                offer = application.cm.getOffers().getOffer(offerId);
                if (!preview) {
                    displayDialog = DisplayDialog.RATE;
                }
            }
            // Neither an offer nor a token leaves nothing to perform.
            if (offer == null && p2p == null) {
                // Terminate this activity, something is not right
                finish();
            }

            // With an offer the script and channel load now. A token session instead loads them
            // from submitToken's reply.
            if (offer != null) {
                loadScript();

                if (!preview) {
                    loadChannel();
                }

            } else if (p2p != null) {
                submitToken();
            }
        } else {
            // Activity is being re-created, script has probably been loaded
            if (script != null) {
                // The restored script is drawn again, because the new views start empty.
                renderScript();
            }
        }

        if (!preview) {
            // Also takes over as the listener; preview uses no Twilio and shows the open button
            // instead.
            twilio = application.cm.getTwilio();
            twilio.listener = this;
        } else {
            buttonOpen.setVisibility(View.VISIBLE);
        }

        if (!preview && p2p == null) {
            fabBlock.setVisibility(View.VISIBLE);
        }
        if (preview) {
            fabCancel.setVisibility(View.GONE);
        }

        // Matches the mic button to a connection that already exists, for example when the
        // activity is re-created during a call.
        if (twilio != null && twilio.getConnection() != null) {
            mic = !twilio.getConnection().isMuted();
            if (twilio.getConnection().getState() == Connection.State.CONNECTED)
                fabMic.setVisibility(View.VISIBLE);
            // Dialog number 0 means the server sent no dialog for this peer-to-peer session. The
            // offer is null until submitToken's reply builds it.
            if (p2p != null && offer != null && offer.dialog.number == 0)
                p2pMessage.setVisibility(View.VISIBLE);
            else if (p2p == null)
                live.setVisibility(View.VISIBLE);
        }
        updateMic();
    }

    @Override
    public void onBackPressed() {
        // Back works only in preview or while disconnected; during a call it is ignored and the
        // user must cancel. tearDown runs after the parent's handling.
        if (preview || disconnected) {
            super.onBackPressed();
            tearDown();
        }
        // No instant back here
    }

    @Override
    public void onResume() {
        super.onResume();
        // After tearDown() no updates or timers run; the screen only waits to finish.
        if (application.cm == null || destroyed)
            return;
        if (twilio != null) {
            // Restores the listener that onPause cleared.
            twilio.listener = this;
        }
        IntentFilter intentFilter = new IntentFilter("cm-update-event");
        LocalBroadcastManager.getInstance(this).registerReceiver(cmReceiver, intentFilter);
        onUpdate();
        Intent intent = getIntent();
        // Passes the latest intent, which onNewIntent may have replaced, to Twilio once it is
        // initialised.
        if (intent != null && twilio != null && twilio.initialised)
            twilio.onEvent(intent);

        if (!preview) {
            // keyUpdateTimeout keeps the handle so onPause can remove this timer.
            keyUpdateTimeout = Task.add(updateTimeout, 1000, -1, true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (twilio != null) {
            // Twilio callbacks stop reaching this screen until onResume sets the listener again.
            twilio.listener = null;
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(cmReceiver);
        Task.remove(keyUpdateTimeout);
        keyUpdateTimeout = 0;
    }

    // Marks the activity as destroyed and tears down the conference and the Twilio connection.
    private void tearDown() {
        destroyed = true;
        // Only token sessions subscribe to the conference channel in initTwilio, so only they
        // unbind and unsubscribe.
        if (p2p != null) {
            PusherSocket ps = application.cm.getPusher();
            ps.unbind("update-participants-count");
            ps.unsubscribeConference();
        }
        application.cm.destroyTwilio();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so the next onResume forwards it to Twilio.
        setIntent(intent);
    }

    @Override
    public void onConnecting() {
        // Clearing disconnected turns off the back button until onDisconnected.
        disconnected = false;
        connectionStatus.setVisibility(View.VISIBLE);
        connectionStatus.setText(R.string.connecting);
    }

    @Override
    public void onConnected() {
        disconnected = false;
        connectionStatus.setVisibility(View.GONE);
        // A live connection ends the loading state even if the script has not arrived yet.
        loading = false;
        progress.setVisibility(View.GONE);
        fabMic.setVisibility(View.VISIBLE);
        if (twilio != null && twilio.getConnection() != null) {
            mic = !twilio.getConnection().isMuted();
            updateMic();
        }
        if (p2p != null && offer != null && offer.dialog.number == 0)
            p2pMessage.setVisibility(View.VISIBLE);
        else if (p2p == null)
            live.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDisconnected() {
        // Setting disconnected enables back again and makes the countdown treat the call as not
        // connected.
        disconnected = true;
        connectionStatus.setVisibility(View.VISIBLE);
        connectionStatus.setText(R.string.no_connection);
        live.setVisibility(View.GONE);
        fabMic.setVisibility(View.GONE);
    }

    /**
     * Drops the offer from the local list. The screen finishes only if tearDown() has already run.
     */
    public void onDialogFinished() {
        // Removing the offer locally may cause a later cm update, but onUpdate returns early once
        // destroyed is set.
        if (offer != null && application.cm != null) {
            Offers offers = application.cm.getOffers();
            if (offers != null)
                offers.removeOffer(this.offer);
        }
        if (destroyed) {
            finish();
        }
    }

    @Override
    protected void onConnectionChanged(boolean isConnected) {
        if (!isConnected) {
            networkWarning.setVisibility(View.VISIBLE);
            networkWarning.setText(R.string.no_network);
        } else {
            networkWarning.setVisibility(View.GONE);
            // Each flag is cleared before its retry, so a new failure sets it again for the next
            // reconnect.
            if (scriptLoadFailed) {
                scriptLoadFailed = false;
                loadScript();
            }
            if (channelLoadFailed) {
                channelLoadFailed = false;
                loadChannel();
            }
        }
    }

    Offer getOffer() {
        return offer;
    }

    @OnClick(R.id.btn_block)
    void onBlock() {
        if (Utilities.connectionDown(this, application.cm))
            return;
        // Blocking applies only to a live offer. onCancel deletes the offer, and onUpdate then
        // shows the block dialog because displayDialog is BLOCK.
        if (!preview && p2p == null) {
            // Request to block a dialog while performing
            // First cancel this dialog; the block dialog is shown once the offer is gone
            displayDialog = DisplayDialog.BLOCK;
            onCancel();
        }
    }

    @OnClick(R.id.btn_cancel)
    void onCancel() {
        if (Utilities.connectionDown(this, application.cm))
            return;

        // The buttons stay disabled while the request runs, so another tap cannot send a second
        // cancel.
        fabCancel.setEnabled(false);
        loading = true;
        progress.setVisibility(View.VISIBLE);

        // Preview and token sessions have no server offer to delete, so they close at once; a
        // token session first tears down its call.
        if (preview || p2p != null) {
            if (p2p != null) {
                tearDown();
            }
            finish();
        } else {
            HttpTaskDesc httpTask = application.cm.createRequest("offer");
            httpTask.setMethod("DELETE");
            // Only the offer's id is sent with the DELETE request.
            httpTask.setJson(new Offer.JsonOfferIdSource(offer));
            fabBlock.setEnabled(false);
            Server.addTask(httpTask, new ServerCallbackString() {
                public void run() {
                    if (response == null) {
                        // On failure the controls are re-enabled, but the call is torn down and the
                        // screen still finishes.
                        Toast.makeText(getApplicationContext(),
                                "Could not cancel the dialog", Toast.LENGTH_SHORT).show();
                        fabBlock.setEnabled(true);
                        fabCancel.setEnabled(true);
                        loading = false;
                        progress.setVisibility(View.GONE);
                        tearDown();
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(),
                                "Closing the dialog, please wait...", Toast.LENGTH_LONG).show();
                        // Normally the offer's removal arrives as a cm update and onUpdate closes
                        // the screen. This timer is a fallback.
                        Handler handler = new Handler();

                        Runnable forceCloseHandle = new Runnable() {
                            @Override
                            public void run() {
                                if (!destroyed) {
                                    tearDown();
                                    finish();
                                }
                            }
                        };
                        // After 30000 ms (30 s), the screen is torn down and finished unless that
                        // has already happened.
                        handler.postDelayed(forceCloseHandle, 30000);
                    }
                }
            });
        }
    }

    @OnClick(R.id.fab_mic)
    void onMic() {
        if (twilio != null && twilio.getConnection() != null) {
            // mic is true while the microphone is on, so passing it mutes: with mic true
            // setMuted(true) runs and mic becomes false.
            twilio.getConnection().setMuted(mic);
            mic = !mic;
            updateMic();
        }
    }

    @OnClick(R.id.open)
    void onOpen() {
        // Needs the script, so a tap before it has loaded does nothing.
        if (script == null)
            return;
        // Advanced scripts open AdvEpisodeActivity; all others open EpisodeActivity.
        Class<?> cls = (script.advanced ? AdvEpisodeActivity.class : EpisodeActivity.class);

        Intent intent = new Intent(this, cls);

        // CLEAR_TOP brings an existing copy of that activity to the front instead of stacking
        // another one. This screen then finishes.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("number", offer.dialog.number);
        intent.putExtra("section", offer.dialog.section);
        startActivity(intent);
        finish();
    }

    private void updateMic() {
        // Green with the mic icon while it is on, grey with the crossed-out icon while it is
        // muted.
        if (mic) {
            fabMic.setBackgroundTintList(ColorStateList.valueOf(0xFF007F00));
            fabMic.setImageResource(R.drawable.ic_mic_white_24dp);
        } else {
            fabMic.setBackgroundTintList(ColorStateList.valueOf(0xFF333333));
            fabMic.setImageResource(R.drawable.ic_mic_off_white_24dp);
        }
    }

    private void createOffer(int number, String section, long timeout) {
        offer = new Offer();
        // Placeholder user and fixed roles "1" and "2". Because user is set, renderRolePlayDialog
        // always takes the getMyRole branch for these offers.
        offer.user = "__no_one__";
        offer.dialog = new Dialog();
        offer.dialog.number = number;
        offer.dialog.section = section;
        offer.dialog.role = "1";
        offer.dialog.partnerRole = "2";
        offer.performingTimeout = timeout;
    }

    private void submitToken() {
        HttpTaskDesc httpTask = application.cm.createRequest("channel/ptop");
        // Sends the token from the intent, wrapped as {token} under "props".
        httpTask.setJson(new JsonToken(p2p), "props");

        Server.addTask(httpTask, new ServerCallbackGson() {
            public void run() {
                String error = null;
                if (response != null) {
                    JsonP2p session = getGson(JsonP2p.class);
                    if (session != null) {
                        // The session window's end becomes the countdown deadline, so
                        // updateTimeout cancels the session when it ends.
                        long timeOut = session.window.end;
                        if (session.dialog != null) {
                            // Build a local offer; roles are assigned in createOffer
                            createOffer(session.dialog.number, session.dialog.section, timeOut);
                            onUpdate();
                            loadScript();
                        } else {
                            // Without a dialog the number is 0. No script is loaded, no title is
                            // shown, and the p2p message appears on connect.
                            createOffer(0, "no-section", timeOut);
                        }
                        initTwilio(session.channelInfo);
                    } else {
                        error = "Serve error";
                    }
                } else {
                    // A null reply is mapped by its code: 1000 means not started, 1001 means
                    // already ended, and any other code is reported as an invalid token.
                    if (code == 1000) {
                        error = "The session has not started";
                    } else if (code == 1001) {
                        error = "The session has already ended";
                    } else {
                        error = "Invalid token";
                    }
                }
                // Every error shows a toast and closes the screen.
                if (error != null) {
                    Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        });
    }

    private void onUpdate() {
        Cm cm = application.cm;
        if (cm == null || destroyed)
            return;
        // Once a live offer is no longer in cm's list, the call ends here. Preview and token
        // sessions skip this check.
        if (!preview && p2p == null && offer != null && !cm.getOffers().hasOffer(offer, false)) {
            tearDown();
            if (displayDialog == DisplayDialog.RATE) {
                new FragmentRateDialog().show(getSupportFragmentManager(), "FragmentRateDialog");
            } else if (displayDialog == DisplayDialog.BLOCK) {
                new FragmentBlockDialog().show(getSupportFragmentManager(), "FragmentBlockDialog");
            } else {
                // With no dialog chosen, for example an episode-only offer, the screen simply
                // closes.
                finish();
            }
            return;
        }
        if (cm.connectionState != Cm.State.Connected) {
            networkWarning.setVisibility(View.VISIBLE);
            // The cm state text is shown only while the device has a network; otherwise
            // onConnectionChanged's no-network text stays.
            if (Utilities.hasNetwork(this)) {
                networkWarning.setText(cm.connectionState.getDesc());
            }
            return;
        }
        networkWarning.setVisibility(View.GONE);

        // Set name and section
        if (offer != null && offer.dialog != null && offer.dialog.number != 0) {
            int number = offer.dialog.number;
            String section = offer.dialog.getSection();
            String episodeName = getString(R.string.episode_and_section, number, section);
            container.setVisibility(View.VISIBLE);
            episodeTitle.setText(episodeName.toUpperCase());
        }
    }

    private void loadScript() {
        Cm cm = application.cm;
        int number = offer.dialog.number;
        String section = offer.dialog.section;
        // Builds the script path from the offer: number 12 with section "b" gives "cm/api/12/b".
        // Locale.US keeps the digits ASCII.
        String url = cm.getUrl(String.format(Locale.US, "cm/api/%d/%s", number, section));
        HttpTaskDesc task = new HttpTaskDesc(url);
        task.setMethod("GET");
        Server.addTask(task, new ServerCallbackGson() {
            @Override
            public void run() {
                script = getGson(Script.class);
                // A missing or unparsable reply marks the load for a retry once
                // onConnectionChanged reports the network back.
                if (script == null) {
                    Toast.makeText(getApplicationContext(), "Script cannot be loaded", Toast.LENGTH_LONG).show();
                    scriptLoadFailed = true;
                } else {
                    renderScript();
                }
            }
        });
    }

    private void loadChannel() {
        HttpTaskDesc httpTask = application.cm.createRequest("offer/channel");
        // The whole offer is posted under "offer", and the reply is parsed as a Channel.
        httpTask.setJson(offer, "offer");
        Server.addTask(httpTask, new ServerCallbackGson() {
            public void run() {
                Channel channel = getGson(Channel.class);
                if (channel == null) {
                    Toast.makeText(getApplicationContext(), "Channel cannot be loaded", Toast.LENGTH_LONG).show();
                    // Marks the channel for a retry when the network returns.
                    channelLoadFailed = true;
                } else {
                    initTwilio(channel);
                }
            }
        });
    }

    private void initTwilio(Channel channel) {
        // twilio is null in preview, so the channel is only logged as not initialisable.
        if (twilio != null) {
            if (p2p != null) {
                // Peer-to-peer sessions display the number of conference participants
                PusherSocket ps = application.cm.getPusher();
                ps.subscribeConference(channel.getConferenceName());
                ps.bind("update-participants-count", new ServerCallbackGson() {
                    @Override
                    public void run() {
                        // Each event carries the current participant count, which is drawn as
                        // 40-size white text.
                        JsonCount participants = getGson(JsonCount.class, "message");
                        if (participants != null) {
                            // Immediately create a bitmap with required size
                            final Bitmap bitmap = Utilities.textAsBitmap(
                                    String.valueOf(participants.count), 40, 0xFFFFFFFF);
                            // Invoke a runnable to display the bitmap
                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    fabConf.setVisibility(View.VISIBLE);
                                    fabConf.setImageBitmap(bitmap);
                                }
                            });
                        }
                    }
                });
            }
            // Twilio init runs after the conference binding, in both live and token sessions.
            twilio.init(channel);
        } else {
            Log.e(TAG, "Twilio is not created, cannot initialise");
        }
    }

    private void renderScript() {
        loading = false;
        progress.setVisibility(View.GONE);
        // Whether the pay banner appears depends on script.cutoff for the current user and
        // section.
        boolean showPayBanner = script.cutoff(application.user, offer.dialog.section);

        // A conversation gets the partner intro (skipped in preview) and the title before the
        // story.
        if (offer.isConversation()) {
            if (!preview)
                container.addView(renderConversationPartial(true));

            // Title shown through a tooltip view
            TooltipTextView title = new TooltipTextView(this);
            title.setTooltipText(script.title);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            container.addView(addMargins(title));
        }

        // Reads as advanced || (conversation && story != null), so advanced scripts always show
        // their story.
        if (script.advanced || offer.isConversation() && script.story != null) {
            TooltipTextView story = new TooltipTextView(this);
            story.setTooltipText(script.story);
            container.addView(addMargins(story));
        }

        // Advanced scripts get no transcript here; they are read in AdvEpisodeActivity through the
        // open button.
        if (!script.advanced) {
            if (offer.isConversation()) {
                DialogClassic dialog = new DialogClassic(this);
                dialog.setTranscript(script.transcript);
                container.addView(dialog);
            } else {
                View dialog = renderRolePlayDialog(script);
                container.addView(dialog);
            }
        }

        if (showPayBanner) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            TextView outro = new TextView(this);
            outro.setText(R.string.end_of_free);
            outro.setTypeface(Typeface.DEFAULT_BOLD);
            outro.setTextColor(0xFFC3272F);
            outro.setLayoutParams(params);
            outro.setGravity(Gravity.CENTER_HORIZONTAL);
            container.addView(addMargins(outro));
        }

        // The goodbye part comes last, after any pay banner.
        if (offer.isConversation() && !preview)
            container.addView(renderConversationPartial(false));

        // Applies the user's text size setting to every view added above.
        Utilities.resizeText(container, application.settings.textSize);
    }

    private View renderConversationPartial(boolean intro) {
        DialogRolePlay dialog = new DialogRolePlay(this);
        // The user is labelled "YOU" on whichever side offer.isMine says they are.
        if (offer.isMine(application.cm, false)) {
            dialog.setNames("YOU", "Partner");
        } else {
            dialog.setNames("Partner", "YOU");
        }
        if (intro)
            dialog.addHello(p2p == null);
        else
            dialog.addBye();
        dialog.displayAvatars();
        dialog.setRole("YOU", false);
        // Sets the live label's text only; onConnected decides when the label is visible.
        live.setText(R.string.live_conversation);
        dialog.create();
        return dialog;
    }

    private View renderRolePlayDialog(Script script) {
        DialogRolePlay dialog = new DialogRolePlay(this);
        dialog.setTranscript(script.transcript);

        // Preview and token sessions show the plain transcript with the user's role marked. A live
        // offer also adds hello, bye and avatars.
        if (preview || p2p != null) {
            if (offer.user != null) {
                dialog.setRole(offer.getMyRole(application.cm), true);
            } else {
                dialog.setRole();
            }
        } else {
            dialog.addHello(false);
            dialog.addBye();
            dialog.displayAvatars();
            dialog.setRole(offer.getMyRole(application.cm), true);
        }

        // If the user's role speaks first, the live label says to begin; otherwise it says to
        // wait.
        if (dialog.names[0].equals(offer.getMyRole(application.cm))) {
            live.setText(R.string.live_role_play_begin);
        } else {
            live.setText(R.string.live_role_play_wait);
        }
        dialog.create();
        return dialog;
    }

    private View addMargins(View view) {
        // Replaces any layout params already set on the view with full width and 4 dp margins
        // above and below.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, Utilities.dp2px(this, 4), 0, Utilities.dp2px(this, 4));
        view.setLayoutParams(params);
        return view;
    }
}

/*
 * Shows one offer, found by the id in the "offer" intent extra, and lets the user act on it: the
 * owner can cancel it, extend it, or accept or reject a partner's handshake, while anyone else can
 * start a handshake or preview the dialog. update() rereads the offer from cm.offers, refreshes
 * the network warning, leaves the screen when the offer has gone or is being performed, and then
 * redraws the headings, partner profile and buttons. It runs on resume and on every local
 * "cm-update-event" broadcast, and the receiver is only registered between onResume and onPause.
 * Each action posts a request through Server.addTask, and its callback adjusts the buttons, opens
 * a dialog or finishes. For the owner, a repeating task redraws the countdown and opens an extend
 * prompt once less than a minute remains.
 */
package com.ralvalor.newsinslow.cm;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.github.javiersantos.bottomdialogs.BottomDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.ralvalor.newsinslow.R;
import com.ralvalor.newsinslow.application.GlideApp;
import com.ralvalor.newsinslow.application.NisConnectionActivity;
import com.ralvalor.newsinslow.cm.history.HistoryActivity;
import com.ralvalor.newsinslow.cm.perform.PerformActivity;
import com.ralvalor.newsinslow.cm.profile.Profile;
import com.ralvalor.newsinslow.common.RoundedCornersTransformation;
import com.ralvalor.newsinslow.common.Utilities;
import com.ralvalor.newsinslow.server.HttpTaskDesc;
import com.ralvalor.newsinslow.server.Server;
import com.ralvalor.newsinslow.server.ServerCallbackString;
import com.ralvalor.newsinslow.tasks.Task;

import java.util.Date;

/**
 * Inherits application, doNotStopCm, initialise() and the onConnectionChanged hook from
 * NisConnectionActivity.
 */
public class CmOfferActivity extends NisConnectionActivity {
    private final static String TAG = CmOfferActivity.class.getCanonicalName();

    /**
     * Set from application.cm in onCreate; every offer lookup and server request below goes
     * through it.
     */
    private Cm cm;

    @BindView(R.id.networkWarning)
    TextView networkWarning = null;

    @BindView(R.id.timeout)
    TextView timeout = null;

    @BindView(R.id.hello_offer_heading)
    TextView heading = null;

    @BindView(R.id.hello_offer_heading_episode)
    TextView headingEpisode = null;

    @BindView(R.id.view)
    ImageView view = null;

    @BindView(R.id.cancel)
    FloatingActionButton cancel = null;

    @BindView(R.id.start)
    FloatingActionButton start = null;

    @BindView(R.id.reject)
    FloatingActionButton reject = null;

    @BindView(R.id.accept)
    FloatingActionButton accept = null;

    @BindView(R.id.role_play_info)
    LinearLayout rolePlayLayout = null;

    @BindView(R.id.userInfo)
    LinearLayout userInfo = null;

    @BindView(R.id.language_rating)
    LinearLayout languageRating = null;

    @BindView(R.id.rate_my_lang)
    TextView rateMyLang = null;

    @BindView(R.id.readScore)
    RatingBar readScore = null;

    @BindView(R.id.listenScore)
    RatingBar listenScore = null;

    @BindView(R.id.speakScore)
    RatingBar speakScore = null;

    @BindView(R.id.native_language)
    TextView nativeLanguage = null;

    @BindView(R.id.conversation_history)
    TextView conversationHistory = null;

    @BindView(R.id.role)
    TextView role = null;

    @BindView(R.id.partnerRole)
    TextView partnerRole = null;

    @BindView(R.id.partner_would_be)
    TextView partnerWouldBe = null;

    @BindView(R.id.roleAvatar)
    ImageView roleAvatar = null;

    @BindView(R.id.partnerRoleAvatar)
    ImageView partnerRoleAvatar = null;

    @BindView(R.id.username)
    TextView username = null;

    /**
     * Restored by the Icepick injector after recreation. update() sets it from iAmParticipant, and
     * if it was true when the offer stops handshaking, update() reports the decline.
     */
    boolean waitHandAccept = false;

    /**
     * Keeps the once-per-tick timeout task from stacking extend dialogs. It is set when the dialog
     * opens and cleared 10 seconds after a successful extend.
     */
    private boolean showingExtend = false;

    /**
     * update() replaces it with the current copy from cm.offers, so the checks and display read
     * the latest state.
     */
    Offer offer = null;

    /**
     * A value of 0 means no task is scheduled; onPause removes the task and resets the key to 0.
     */
    private int keyUpdateTimeout = 0; // Continuous update of the timeout display.

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        doNotStopCm = true;
        cm = application.cm;

        //////////////////////////////////////
        // Load the offer
        //////////////////////////////////////
        String offerId = getIntent().getStringExtra("offer");
        // The offer is looked up by the id in the "offer" extra. If it is missing, the activity
        // finishes before initialise(), so no views are bound; the return keeps the later steps
        // from running.
        offer = cm.offers.getOffer(offerId);
        if (offer == null) {
            finish();
            return;
        }

        //////////////////////////////////////
        // Show the handshake dialog
        //////////////////////////////////////
        if ((savedInstanceState == null) && !offer.isMine(cm, false) && offer.isHandshake()) {
            // Opens only for a non-owner arriving while the offer is already handshaking. It is
            // skipped when savedInstanceState exists, so recreating the activity does not open a
            // second dialog.
            showHandshakeDialog();
        }

        //////////////////////////////////////
        // Get the layout
        //////////////////////////////////////
        initialise(R.layout.activity_cm_offer_info);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////
    /////
    ////////// BROADCAST RECEIVER
    /////
    ////////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public void onResume() {
        super.onResume();
        // The same broadcast that keeps the screen current while it is visible. It is unregistered
        // in onPause, so the direct update() below picks up anything missed while paused.
        IntentFilter intentFilter = new IntentFilter("cm-update-event");
        LocalBroadcastManager.getInstance(this).registerReceiver(cmReceiver, intentFilter);
        update();

        // If this is our offer, need to update the timeout field.
        if (offer.isMine(cm, false)) {
            // Only the owner sees a countdown. The returned key is kept so onPause can stop this
            // task.
            keyUpdateTimeout = Task.add(updateTimeout, 1000, -1, true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(cmReceiver);
        // Removing the task on pause stops it from touching views while the screen is hidden;
        // onResume schedules it again.
        Task.remove(keyUpdateTimeout);
        keyUpdateTimeout = 0;
    }

    @Override
    public void onBackPressed() {
        // Can only go back if no handshake is in progress.
        if (!offer.isHandshake()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onConnectionChanged(boolean connected) {
        // update() may later replace this text with the CM connection state description when the
        // network is up but the CM is not connected.
        if (!connected) {
            networkWarning.setVisibility(View.VISIBLE);
            networkWarning.setText(R.string.no_network);
        } else {
            networkWarning.setVisibility(View.GONE);
        }
    }


    /////
    //
    // Widget event
    //
    /////
    @OnClick(R.id.view)
    void onView() {
        // The preview needs the network, so without it a toast is shown and nothing starts.
        // Otherwise PerformActivity opens in preview mode for this offer's id.
        if (!Utilities.hasNetwork(this)) {
            Toast.makeText(this, R.string.no_network, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(this, PerformActivity.class);
        intent.putExtra("preview", true);
        intent.putExtra("offer", offer.id);
        startActivity(intent);
    }

    /////
    //
    // Buttons
    //
    /////
    @OnClick(R.id.cancel)
    void onCancelOffer() {
        // Each button handler checks ownership again before acting, so a click only reaches the
        // action that matches the user's side of the offer, whatever the button visibility.
        if (offer.isMine(cm, false)) {
            cancelOffer();
        }
    }

    @OnClick(R.id.reject)
    void onReject() {
        if (offer.isMine(cm, false)) {
            rejectHandshake();
        }
    }

    @OnClick(R.id.start)
    void onAcceptOffer() {
        if (!offer.isMine(cm, false)) {
            startHandshake();
        }
    }

    @OnClick(R.id.accept)
    void onAcceptHandshake() {
        if (offer.isMine(cm, false)) {
            acceptHandshake();
        }
    }

    /**
     * Reached only through historySpan in the conversation history text. It stops on a lost
     * connection or a missing partner, and otherwise passes the partner as the "user" extra.
     */
    private void onHistory() {
        if (Utilities.connectionDown(view.getContext(), cm)) {
            return;
        }

        if (offer.getPartner(cm) == null) {
            Toast.makeText(this, "No partner", Toast.LENGTH_SHORT).show();
            return;
        }

        Intent intent = new Intent(this, HistoryActivity.class);
        intent.putExtra("user", offer.getPartner(cm));
        startActivity(intent);
    }

    /**
     * Attached to the conversation-history line by displayProfile when the offer has earlier
     * conversations.
     */
    private final ClickableSpan historySpan = new ClickableSpan() {
        @Override
        public void onClick(View textView) {
            onHistory();
        }
    };

    /////////////////////////////
    //
    // Display
    //
    /////////////////////////////
    private void showDeclined() {
        String msg = "The connection timed out, or your partner accepted another offer.";
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
        // The handshake this device took part in is over. update() passes thisDevice on as the
        // doSwitch extra, so it is cleared here.
        offer.thisDevice = false;
    }

    private void update() {
        // The copy is swapped only while cm.offers still holds the offer. Otherwise the old object
        // stays, so the exit checks below can still read it.
        if ((cm != null) && (cm.offers != null) && cm.offers.hasOffer(offer, false)) {
            offer = cm.offers.getOffer(offer.id);
        }

        // When the CM is not connected, the warning shows the connection state's description if
        // the device has network, and the generic no-network text if it does not.
        if ((cm != null) && (cm.connectionState != Cm.State.Connected)) {
            networkWarning.setVisibility(View.VISIBLE);
            if (Utilities.hasNetwork(this)) {
                networkWarning.setText(cm.connectionState.desc);
            } else {
                networkWarning.setText(R.string.no_network);
            }
        } else {
            networkWarning.setVisibility(View.GONE);
        }

        // Offer gone: beep and finish. Offer now performing: beep and open CmActivity with
        // doSwitch taken from thisDevice, returning without finishing this activity. Either way
        // nothing below runs.
        if ((cm == null) || !cm.offers.hasOffer(offer, false) || offer.isPerforming()) {
            Utilities.beep();
            if (!offer.isPerforming()) {
                finish();
                return;
            } else {
                Intent intent = new Intent(this, CmActivity.class);
                intent.putExtra("doSwitch", offer.thisDevice);
                startActivity(intent);
                return;
            }
        }

        // While a handshake runs, the screen stays open only if isMine(cm, true) holds; otherwise
        // it beeps and finishes.
        if (offer.isHandshake() && !offer.isMine(cm, true)) {
            Utilities.beep();
            finish();
            return;
        }

        //////////////////////////////////////
        // The handshake ended without starting
        //////////////////////////////////////
        if (waitHandAccept && !offer.isHandshake()) {
            // For example, waitHandAccept was true on the last update and the handshake is now
            // over: one beep and one decline toast. The flag is then recomputed just below.
            Utilities.beep();
            waitHandAccept = false;
            showDeclined();
        }
        // Recomputed on every update, so the decline above fires only on the first update after
        // the handshake ends while this user was a participant.
        waitHandAccept = offer.iAmParticipant(cm);

        //////////////////////////////////////
        // Display different info based on the offer type
        //////////////////////////////////////
        int fmt = offer.isMine(cm, false) ? R.string.hello_offer_heading_mine : R.string.hello_offer_heading;
        // fmt picks the owner's or the viewer's heading string. The type-specific display fills it
        // with "practice dialog" or "discuss topic".
        displayShared();
        if (offer.isRolePlay()) {
            displayRolePlay(fmt);
        } else {
            displayConversation(fmt);
        }
        updateButtons();
    }

    /**
     * Both avatars are looked up by role name, so each image follows the role text shown beside
     * it.
     */
    private void displayRolePlay(int fmt) {
        heading.setText(getString(fmt, "practice dialog"));
        rolePlayLayout.setVisibility(View.VISIBLE);

        //////////////////////////////////////
        // Role(s)
        //////////////////////////////////////
        role.setText(offer.getMyRole(cm));
        partnerRole.setText(offer.getPartnerRole(cm));

        //////////////////////////////////////
        // Avatars
        //////////////////////////////////////
        String url = cm.avatar.getUrl(offer.getMyRole(cm));
        // The corner radius is 6 dp converted to pixels for this screen's density.
        GlideApp.with(this)
                .load(url)
                .transform(new RoundedCornersTransformation(this, Utilities.dp2px(this, 6), 0))
                .into(roleAvatar);
        url = cm.avatar.getUrl(offer.getPartnerRole(cm));
        GlideApp.with(this)
                .load(url)
                .transform(new RoundedCornersTransformation(this, Utilities.dp2px(this, 6), 0))
                .into(partnerRoleAvatar);

        // The label above the roles depends on ownership: the owner reads what the partner would
        // be, another user reads what they would be.
        if (offer.isMine(cm, false)) {
            partnerWouldBe.setText(R.string.your_partner_would_be);
        } else {
            partnerWouldBe.setText(R.string.i_would_be);
        }
    }

    /**
     * Views keep their visibility between updates, so the role-play block is hidden explicitly
     * here.
     */
    private void displayConversation(int fmt) {
        heading.setText(getString(fmt, "discuss topic"));
        rolePlayLayout.setVisibility(View.GONE);
    }

    private void displayShared() {
        // Episode number and section are combined into one formatted line under the heading.
        int episodeNumber = offer.dialog.number;
        String section = offer.dialog.getSection();
        headingEpisode.setText(getString(R.string.episode_and_section, episodeNumber, section));

        // Without a partner profile, the whole user-info block is hidden instead of showing stale
        // values.
        Profile partnerProfile = offer.getPartnerProfile(cm);
        if (partnerProfile != null) {
            displayProfile(partnerProfile);
        } else {
            userInfo.setVisibility(View.GONE);
        }
    }

    /**
     * Each subsection sets its own visibility both ways, because the views keep whatever an
     * earlier update left.
     */
    private void displayProfile(Profile partnerProfile) {
        userInfo.setVisibility(View.VISIBLE);

        //////////////////////////////////////
        // Score, only for non-native speakers
        //////////////////////////////////////
        if (!partnerProfile.nativeSpeaker) {
            // Self-ratings are shown only for non-native speakers, with the practised language
            // name from the application constants.
            languageRating.setVisibility(View.VISIBLE);
            rateMyLang.setText(getString(R.string.i_rate_my_lang_as, application.constants.LANGUAGE));
            readScore.setRating(partnerProfile.readingScore);
            listenScore.setRating(partnerProfile.listeningScore);
            speakScore.setRating(partnerProfile.speakingScore);
        } else {
            languageRating.setVisibility(View.GONE);
        }

        //////////////////////////////////////
        // Native language
        //////////////////////////////////////
        String fmt = getString(R.string.native_language, partnerProfile.nativeLanguage);
        // The formatted string goes through fromHtml so that any markup in the resource is
        // rendered rather than shown as text.
        nativeLanguage.setText(Utilities.fromHtml(fmt));

        //////////////////////////////////////
        // Conversation History
        //////////////////////////////////////
        if (offer.conversations > 0) {
            int n = offer.conversations;
            // n is passed twice: once to choose the plural form and once as the format argument.
            // For example, n = 3 picks the form for 3 and puts 3 into the text.
            String text = getResources().getQuantityString(R.plurals.talked_before, n, n);
            SpannableStringBuilder spannable = new SpannableStringBuilder(text);

            // A clickable link from the 10th character to the end
            spannable.setSpan(historySpan, 10, text.length(), 0);
            conversationHistory.setText(spannable);
            // ClickableSpan only receives taps when the TextView uses LinkMovementMethod.
            conversationHistory.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            conversationHistory.setText(getString(R.string.never_talked));
        }

        //////////////////////////////////////
        // The username is only shown for CM service accounts
        //////////////////////////////////////
        if (application.user.isCmServiceAccount()) {
            username.setVisibility(View.VISIBLE);
            fmt = getString(R.string.username_s, offer.getPartner(cm));
            username.setText(Utilities.fromHtml(fmt));
        } else {
            username.setVisibility(View.GONE);
        }
    }

    /**
     * The owner sees cancel only outside a handshake, and accept and reject only during one. A
     * non-owner sees start only when no handshake is running.
     */
    private void updateButtons() {
        if (offer.isMine(cm, false)) {
            cancel.setVisibility(offer.isHandshake() ? View.GONE : View.VISIBLE);
            accept.setVisibility(offer.isHandshake() ? View.VISIBLE : View.GONE);
            reject.setVisibility(offer.isHandshake() ? View.VISIBLE : View.GONE);
        } else {
            start.setVisibility(offer.isHandshake() ? View.GONE : View.VISIBLE);
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////////////
    ////////////////
    //////////////// HANDSHAKING
    ////////////////
    ///////////////////////////////////////////////////////////////////////////////////////////

    // Register as interested in the offer.
    private void startHandshake() {
        // Stops silently here if the connection is down; connectionDown is given the context and
        // cm to decide.
        if (Utilities.connectionDown(view.getContext(), cm)) {
            return;
        }

        // hasAccess returns a string resource id explaining the refusal, or 0 when the user may
        // join. The toast shows that resource.
        int text = offer.hasAccess(cm, application.user);
        if (text != 0) {
            Toast.makeText(application, text, Toast.LENGTH_SHORT).show();
            return;
        }

        // The offer is sent as JSON under the "offer" key to the startHandshake endpoint.
        HttpTaskDesc desc = cm.createRequest("offer/startHandshake");
        desc.setJson(offer, "offer");

        // Protect against double start
        start.setEnabled(false);

        Server.addTask(desc, new ServerCallbackString() {
            @Override
            public void run() {
                // Re-enabled on both failure and success, so a failed attempt can be retried.
                start.setEnabled(true);
                if (response == null) {
                    String msg = "Could not start the handshake";
                    Toast.makeText(application, msg, Toast.LENGTH_LONG).show();
                } else {
                    // The handshake began from this device, so thisDevice is marked, the handshake
                    // dialog opens and a beep signals it.
                    offer.thisDevice = true;
                    showHandshakeDialog();
                    Utilities.beep();
                }
            }
        });
    }

    // Accept the partner's handshake on our own offer.
    private void acceptHandshake() {
        // Owner side: on success this device is marked as the one in the handshake, and both
        // answer buttons are hidden so they cannot be pressed twice.
        if (Utilities.connectionDown(view.getContext(), cm)) {
            return;
        }

        HttpTaskDesc desc = cm.createRequest("offer/acceptHandshake");
        desc.setJson(offer, "offer");

        Server.addTask(desc, new ServerCallbackString() {
            @Override
            public void run() {
                if (response == null) {
                    String msg = "Could not start the handshake";
                    Toast.makeText(application, msg, Toast.LENGTH_LONG).show();
                } else {
                    offer.thisDevice = true;
                    accept.setVisibility(View.GONE);
                    reject.setVisibility(View.GONE);
                }
            }
        });
    }

    // Reject the partner's handshake on our own offer.
    private void rejectHandshake() {
        // On success only the answer buttons are hidden; thisDevice is left as it was.
        if (Utilities.connectionDown(view.getContext(), cm)) {
            return;
        }

        HttpTaskDesc desc = cm.createRequest("offer/rejectHandshake");
        desc.setJson(offer, "offer");

        Server.addTask(desc, new ServerCallbackString() {
            @Override
            public void run() {
                if (response == null) {
                    String msg = "Could not reject the handshake";
                    Toast.makeText(application, msg, Toast.LENGTH_LONG).show();
                } else {
                    accept.setVisibility(View.GONE);
                    reject.setVisibility(View.GONE);
                }
            }
        });
    }

    ///////////////////////////////////////////////////////////////////////////////////////////
    ////////////////
    //////////////// CANCEL
    ////////////////
    ///////////////////////////////////////////////////////////////////////////////////////////
    private void cancelOffer() {
        // A non-cancelable progress dialog blocks the screen until the DELETE callback runs.
        if (Utilities.connectionDown(view.getContext(), cm)) {
            return;
        }

        final ProgressDialog progress = new ProgressDialog(this);
        progress.setTitle("Cancelling");
        progress.setMessage("Please wait...");
        progress.setCancelable(false);
        progress.show();

        // The offer is deleted with an HTTP DELETE on "offer", carrying the JSON built by
        // JsonOfferIdSource from the offer.
        HttpTaskDesc desc = cm.createRequest("offer");
        desc.setJson(new Offer.JsonOfferIdSource(offer));
        desc.setMethod("DELETE");
        Server.addTask(desc, new ServerCallbackString() {
            @Override
            public void run() {
                if (progress.isShowing()) progress.dismiss();
                if (response == null) {
                    String msg = "Could not cancel the offer";
                    Toast.makeText(application, msg, Toast.LENGTH_LONG).show();
                }
                // Finishes whether or not the cancel succeeded; a failure only adds the toast
                // first.
                finish();
            }
        });
    }

    ///////////////////////////////////////////////////////////////////////////////////////////
    ////////////////
    //////////////// Extend
    ////////////////
    ///////////////////////////////////////////////////////////////////////////////////////////
    private void extendOffer() {
        // Only the owner's offer is extended. On success, showingExtend is cleared after 10000 ms,
        // so the timeout task can prompt again if the new deadline comes near.
        if (Utilities.connectionDown(view.getContext(), cm)) {
            return;
        }

        if (offer.isMine(cm, false)) {
            HttpTaskDesc desc = cm.createRequest("offer/extendOffer");
            desc.setJson(offer, "offer");
            Server.addTask(desc, new ServerCallbackString() {
                @Override
                public void run() {
                    if (response == null) {
                        String msg = "Could not extend the offer";
                        Toast.makeText(application, msg, Toast.LENGTH_LONG).show();
                    } else {

                        // Allow the extend dialog again after a delay.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showingExtend = false;
                            }
                        }, 10000);

                    }
                }
            });
        }
    }

    /**
     * The fragment tag is fixed at "FragmentHandshakeDialog".
     */
    private void showHandshakeDialog() {
        new HandshakeDialog().show(getSupportFragmentManager(), "FragmentHandshakeDialog");
    }

    ///////////////////////////////////////////////////////////////////////////////////////////
    ///
    /// CM updates
    ///
    ///////////////////////////////////////////////////////////////////////////////////////////
    // Local broadcast receiver for CM update events
    private final BroadcastReceiver cmReceiver = new BroadcastReceiver() {
        // Every CM update event redraws the whole screen through update(), which may also finish
        // the activity.
        @Override
        public void onReceive(Context context, Intent intent) {
            update();
        }
    };

    /////////////////////////////////////////////////////
    //
    // The updating timeout displays.
    //
    /////////////////////////////////////////////////////
    private void showExtendDialog() {
        // The flag is set before showing, so the next tick of updateTimeout does not open a second
        // dialog.
        showingExtend = true;
        new BottomDialog.Builder(this)
                .setTitle("Your offer will extend soon!")
                .setContent("Do you wish to extend it for a bit longer?")
                .setPositiveText("Extend")
                .setPositiveBackgroundColorResource(R.color.colorPrimary)
                .setPositiveTextColorResource(android.R.color.white)
                .onPositive(new BottomDialog.ButtonCallback() {
                    @Override
                    public void onClick(BottomDialog bottomDialog) {
                        extendOffer();
                    }
                })
                .show();
    }

    // Task: Update timeout display
    private final Runnable updateTimeout = new Runnable() {
        @Override
        public void run() {
            // Runs on each scheduled tick of the key kept in keyUpdateTimeout.
            long now = new Date().getTime();

            // Clear any pending extend-offer notification.
            NotificationManager notificationManager =
                    (NotificationManager)cm.getApplication().getSystemService(NOTIFICATION_SERVICE);
            // Each tick cancels the NOTIFICATION_EXTEND notification, so it does not remain while
            // this screen shows the countdown.
            if (notificationManager != null) {
                notificationManager.cancel(Offers.NOTIFICATION_EXTEND);
            }

            if (offer.isMine(cm, false)) {
                // Example: offerTimeout is 45,500 ms ahead. That is under 60,000, so the extend
                // dialog opens unless one is already showing, and the label shows 45 seconds.
                long ms = offer.offerTimeout - now;
                if ((ms < 60000) && !showingExtend) {
                    showExtendDialog();
                }

                // Once the deadline has passed, or for a non-owner, control falls through and the
                // label is hidden.
                if (ms > 0) {
                    timeout.setVisibility(View.VISIBLE);
                    // The cast applies to ms before the division, so 45,500 becomes 45 seconds,
                    // rounded down.
                    int seconds = (int) ms / 1000;
                    timeout.setText(String.format("Your offer will time out in: %s", Utilities.formatDuration(seconds)));
                    return;
                }
            }

            // Also reached when the owner's remaining time is zero or negative.
            timeout.setVisibility(View.GONE);
        }
    };
}

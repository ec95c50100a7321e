/*
 * Screen that shows the offer list, the session schedule with a countdown, a card for the user's
 * active offer and a network warning, and that sends the user on to the setup, offer or perform
 * screens. onCreate closes the screen at once when the application has no cm state; otherwise it
 * builds the active-offer card and may switch straight into the active offer. While resumed, local
 * broadcasts and a task registered with Task.add drive onUpdate, onScheduleUpdate, onSetupInit and
 * scheduleTimeUpdate, which redraw from the shared cm object. The initSwitch flag, read from the
 * doSwitch intent extra and kept across recreation, forces one switch into the active offer.
 */
package com.ralvalor.newsinslow.cm;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import icepick.State;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.ralvalor.newsinslow.R;
import com.ralvalor.newsinslow.activities.EpisodeListActivity;
import com.ralvalor.newsinslow.application.GlideApp;
import com.ralvalor.newsinslow.application.NisConnectionActivity;
import com.ralvalor.newsinslow.cm.perform.PerformActivity;
import com.ralvalor.newsinslow.cm.profile.AgreementActivity;
import com.ralvalor.newsinslow.cm.profile.AgreementType;
import com.ralvalor.newsinslow.cm.profile.ProfileActivity;
import com.ralvalor.newsinslow.cm.profile.SetupActivity;
import com.ralvalor.newsinslow.cm.schedule.JsonSession;
import com.ralvalor.newsinslow.cm.schedule.Schedule;
import com.ralvalor.newsinslow.cm.schedule.ScheduleActivity;
import com.ralvalor.newsinslow.cm.schedule.ScheduleBuilder;
import com.ralvalor.newsinslow.common.RoundedCornersTransformation;
import com.ralvalor.newsinslow.common.Utilities;
import com.ralvalor.newsinslow.server.HttpTaskDesc;
import com.ralvalor.newsinslow.server.Server;
import com.ralvalor.newsinslow.server.ServerCallbackString;
import com.ralvalor.newsinslow.tasks.Task;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public class CmActivity extends NisConnectionActivity {

    private static final String TAG = CmActivity.class.getName();

    /**
     * Pattern for the next-session date: weekday name, month name, day of month and 24-hour time,
     * formatted in US English.
     */
    private static final String DATE_FORMAT = "EEEE, MMMM d 'at' HH:mm";

    /**
     * Taken from application.cm in onCreate; later methods read this field, while some check
     * application.cm separately.
     */
    private Cm cm;

    @BindView(R.id.networkWarning)
    TextView networkWarning = null;
    @BindView(R.id.active_offer)
    LinearLayout activeOffer = null;
    @BindView(R.id.schedule_status)
    TextView scheduleStatus = null;
    @BindView(R.id.schedule_date)
    TextView scheduleDate = null;
    @BindView(R.id.schedule_time)
    TextView scheduleTime = null;
    @BindView(R.id.cmListView)
    ListView list = null;
    @BindView(R.id.swipe_container)
    SwipeRefreshLayout swipeLayout = null;
    @BindView(R.id.schedule)
    LinearLayout scheduleLayout = null;
    @BindView(R.id.no_offers)
    LinearLayout noOffers = null;


    /**
     * Kept across activity recreation by the generated Icepick class.
     */
    @State
    boolean ftOpened = true;

    /**
     * When true, allowedSwitch permits a switch whatever the active offer's state is; set from the
     * doSwitch extra and cleared by doSwitch.
     */
    @State
    boolean initSwitch = false;
    /**
     * Key returned by Task.add for the schedule task; reset to 0 in onPause.
     */
    private int keyScheduleUpdateTask = 0;
    /**
     * Stops SetupActivity from being opened twice; the callback passed to openSetup resets it.
     */
    private boolean showingSetup = false;
    private final SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT, Locale.US);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both cm and its version must be set on the application; without them the screen closes
        // before any layout is set up.
        if (application.cm == null || application.cmVersion == null) {
            finish();
            return;
        }

        cm = application.cm;
        // The launching intent decides whether to jump straight into the active offer; a missing
        // extra means false.
        initSwitch = getIntent().getBooleanExtra("doSwitch", false);
        initialise(R.layout.activity_cm, true);

        // The card is created once here; onUpdate later only fills, shows or hides it through the
        // ViewHolder stored as activeOffer's tag.
        createActiveOffer();

        // Switches only when connected with an active offer and a loaded setup (canSwitch) and
        // when the flag or the offer's state permits it (allowedSwitch).
        if (canSwitch()) {
            if (allowedSwitch()) {
                doSwitch();
            }
        }
    }

    @Override
    protected void initialiseMembers() {
        super.initialiseMembers();
        // The adapter wraps cm.offers itself, and onUpdate only calls notifyDataSetChanged, so the
        // list follows cm.offers as it changes.
        final OfferAdapter adapter = new OfferAdapter(this, cm.offers);
        list.setAdapter(adapter);

        // Only allow swipe-to-refresh when the list is scrolled to the very top
        list.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view,
                                 int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Top edge of the first visible child; a negative value means the first row is
                // partly scrolled off. For example, firstVisibleItem 0 with top -12 disables
                // refresh, and top 0 enables it. With no children the value is 0, which leaves
                // refresh enabled.
                int topRowVerticalPosition =
                        (list == null || list.getChildCount() == 0) ?
                                0 : list.getChildAt(0).getTop();
                swipeLayout.setEnabled(firstVisibleItem == 0 && topRowVerticalPosition >= 0);
            }
        });

        list.setDividerHeight(0);

        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // cm may have been stopped while this screen was away, for example by the exit menu item;
        // the screen then navigates back instead of drawing.
        if (application.cm == null) {
            onBackPressed();
            return;
        }

        IntentFilter ifilter = new IntentFilter();
        ifilter.addAction("cm-update-event");
        ifilter.addAction("cm-schedule-update-event");
        ifilter.addAction("cm-setup-sync");
        // The receiver is registered only between onResume and onPause, matching the unregister
        // call there.
        LocalBroadcastManager.getInstance(this).registerReceiver(cmReceiver, ifilter);
        // Redraws at once instead of waiting for the next broadcast; the setup check runs only
        // when setup is already loaded.
        onScheduleUpdate();
        onUpdate();
        if (cm.setup.isLoaded()) {
            onSetupInit();
        }
        // Registers scheduleUpdater through Task.add with 1000 and keeps the returned key so that
        // onPause can remove it.
        keyScheduleUpdateTask = Task.add(scheduleUpdater, 1000, -1, true);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Mirrors onResume, so the paused screen gets no broadcasts and has no task registered.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(cmReceiver);
        Task.remove(keyScheduleUpdateTask);
        keyScheduleUpdateTask = 0;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.cm, menu);

        // Hides the fifth menu item by its position for the Advanced version, so reordering
        // R.menu.cm changes which item disappears.
        if (cm.version == Cm.Version.Advanced) {
            menu.getItem(4).setVisible(false);
        }

        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.itemProfile:
                // The profile needs a loaded and complete setup; an incomplete setup opens the
                // setup flow instead.
                if (!cm.setup.isLoaded()) {
                    Toast.makeText(this, "Please wait a few seconds...", Toast.LENGTH_SHORT).show();
                    break;
                }

                if (!cm.setup.isComplete()) {
                    onSetupInit();
                    break;
                }

                startActivity(new Intent(this, ProfileActivity.class));
                break;

            case R.id.itemSchedule:
                if (!cm.schedule.hasSession()) {
                    Toast.makeText(this, "Wait for schedule to load...", Toast.LENGTH_SHORT).show();
                    break;
                }

                startActivity(new Intent(this, ScheduleActivity.class));
                break;

            case R.id.itemRolePlay:
            case R.id.itemConversation:
            case R.id.itemLegal:
                // Any of these three ids other than role play and legal maps to the conversation
                // rules. The ordinal is what gets passed, so reordering AgreementType changes the
                // value sent.
                AgreementType agreement = id == R.id.itemRolePlay
                        ? AgreementType.RULES_ROLE_PLAY
                        : (id == R.id.itemLegal ? AgreementType.LEGAL : AgreementType.RULES_CONVERSATION);
                Intent intent = new Intent(this, AgreementActivity.class);
                intent.putExtra("agreement", agreement.ordinal());
                startActivity(intent);
                break;

            case R.id.itemRefresh:
                refresh();
                break;

            case R.id.itemExit:
                // Stores that cm is turned off, stops it and then leaves; onBackPressed may start
                // EpisodeListActivity before finish closes this screen.
                application.settings.cm = false;
                application.settings.save(this);
                application.stopCm();
                onBackPressed();
                finish();
                break;

            case R.id.itemBackEpisodes:
                onBackPressed();
                break;

            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    public void onBackPressed() {
        // When EpisodeListActivity.exists is false, the episode list is started instead of popping
        // this screen.
        if (!EpisodeListActivity.exists) {
            startActivity(new Intent(this, EpisodeListActivity.class));
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // A new intent delivered to this screen can ask for a switch again and goes through the
        // same checks as onCreate.
        initSwitch = intent.getBooleanExtra("doSwitch", false);

        if (canSwitch()) {
            if (allowedSwitch()) {
                doSwitch();
            }
        }
    }


    @Override
    protected void onConnectionChanged(boolean connected) {
        // Only shows the warning when the connection drops; hiding it again is left to onUpdate
        // once cm is connected.
        if (!connected && networkWarning.getVisibility() == View.GONE) {
            networkWarning.setVisibility(View.VISIBLE);
            networkWarning.setText(R.string.no_network);
        }
    }

    /**
     * Returns true when the intent asked for a switch; otherwise only for an active offer that is
     * in handshake or whose thisDevice flag is set.
     */
    private boolean allowedSwitch() {
        if (initSwitch) {
            return true;
        }

        if (cm == null || cm.getActiveOffer() == null) {
            return false;
        }

        Offer active = cm.getActiveOffer();
        return active.isHandshake() || active.thisDevice;
    }

    /**
     * New offers, schedule and setup are requested only when there is a network. The spinner stops
     * at once either way, not when the updates finish.
     */
    private void refresh() {
        if (Utilities.hasNetwork(this)) {
            cm.offers.update(true);
            cm.schedule.update();
            cm.setup.update();
        }
        swipeLayout.setRefreshing(false);
    }

    /**
     * @return true if switched OK
     */
    private boolean doSwitch() {
        // The flag and the extra are cleared before any check, so a failed switch is not retried
        // from the flag. onUpdate can still switch later, based on the offer's state.
        initSwitch = false;
        getIntent().removeExtra("doSwitch");

        if (!cm.setup.isLoaded()) {
            Toast.makeText(this, R.string.cm_initialising, Toast.LENGTH_LONG).show();
            return false;
        }

        if (!cm.setup.isComplete()) {
            onSetupInit();
            return false;
        }

        Offer active = cm.getActiveOffer();

        if (active == null) return false;

        Intent intent;

        // A performing offer opens PerformActivity directly and any other state opens
        // CmOfferActivity; both receive the offer id as the offer extra.
        if (active.isPerforming()) {
            intent = new Intent(this, PerformActivity.class);
        } else {
            intent = new Intent(this, CmOfferActivity.class);
        }

        intent.putExtra("offer", active.id);
        startActivity(intent);
        return true;
    }

    /**
     * Asks for a token in a one-line text field and passes the text as typed to startP2p when OK
     * is pressed.
     */
    private void showP2pDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(CmActivity.this);
        builder.setTitle("Please insert your token here:");

        final EditText input = new EditText(CmActivity.this);
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        builder.setView(input);

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startP2p(input.getText().toString());
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        builder.show();
    }

    private void startP2p(final String token) {
        // Starts a p2p session only when cm is connected, and passes the token as the p2p extra.
        if (application.cm.connectionState == Cm.State.Connected) {
            Intent intent = new Intent(this, PerformActivity.class);
            intent.putExtra("p2p", token);
            startActivity(intent);
        } else {
            Toast.makeText(this, R.string.no_connection, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Inflates the card without a parent, stores its ViewHolder as activeOffer's tag, then adds
     * it; onUpdate gets the holder back from that tag.
     */
    private void createActiveOffer() {
        View view = View.inflate(this, R.layout.cm_my_offer, null);
        activeOffer.setTag(new ViewHolder(view));
        activeOffer.addView(view);
    }

    /**
     * Holds the active-offer card's views, bound by the generated binding class, and the offer
     * currently shown; the click handlers act on that offer.
     */
    class ViewHolder {
        @BindView(R.id.hello_offer_heading)
        TextView heading = null;
        @BindView(R.id.hello_offer_heading_episode)
        TextView headingEpisode = null;
        @BindView(R.id.view)
        ImageView view = null;
        @BindView(R.id.role)
        TextView role = null;
        @BindView(R.id.roleAvatar)
        ImageView roleAvatar = null;
        @BindView(R.id.cancel)
        FloatingActionButton cancel = null;
        @BindView(R.id.status)
        TextView status = null;
        @BindView(R.id.performing)
        TextView click = null;
        @BindView(R.id.role_play_1)
        LinearLayout rp = null;

        /**
         * Set by setOffer; onCancelOffer and onView read it, so they depend on setOffer having run
         * first.
         */
        private Offer offer;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        @OnClick(R.id.cancel)
        void onCancelOffer() {
            // Here view is the holder's ImageView field, used only for its context.
            if (Utilities.connectionDown(view.getContext(), cm)) return;

            // The dialog cannot be cancelled, so it blocks the screen until the server callback
            // dismisses it.
            final ProgressDialog progress = new ProgressDialog(CmActivity.this);

            progress.setTitle("Cancelling");
            progress.setMessage("Please wait...");
            progress.setCancelable(false);
            progress.show();

            // Sends a DELETE to the offer endpoint with the offer id as JSON. A null response
            // counts as failure and is reported with a Toast that uses the application context.
            HttpTaskDesc task = cm.createRequest("offer");
            task.setJson(new Offer.JsonOfferIdSource(offer));
            task.setMethod("DELETE");
            Server.addTask(task, new ServerCallbackString() {
                @Override
                public void run() {
                    progress.dismiss();
                    if (response == null) {
                        Toast.makeText(application, "Could not cancel the offer", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }

        @OnClick(R.id.view)
        void onView() {
            // The preview needs only a device network, not a connected cm; it opens
            // PerformActivity in preview mode for this offer.
            if (!Utilities.hasNetwork(view.getContext())) {
                Toast.makeText(view.getContext(), R.string.no_network, Toast.LENGTH_SHORT).show();
                return;
            }

            Intent intent = new Intent(view.getContext(), PerformActivity.class);
            intent.putExtra("preview", true);
            intent.putExtra("offer", offer.id);
            view.getContext().startActivity(intent);
        }

        @OnClick(R.id.performing)
        void onPerform() {
            // The same switch as on launch, but without the allowedSwitch check.
            CmActivity.this.doSwitch();
        }

        private void setOffer(final Offer offer) {
            this.offer = offer;
            if (!offer.isPerforming()) {
                final String type = offer.isConversation()
                        ? "discuss topic"
                        : "practice dialog";
                heading.setText(getString(R.string.hello_offer_heading_mine, type));
            } else {
                heading.setText(R.string.you_are_performing);
            }

            // The role row appears only for role-play offers: the role name comes from getMyRole,
            // and Glide loads the avatar with corners rounded by 6 dp converted to pixels.
            if (offer.isRolePlay()) {
                rp.setVisibility(View.VISIBLE);
                role.setText(offer.getMyRole(cm));

                int cornerRadius = Utilities.dp2px(CmActivity.this, 6.0F);

                String url = cm.avatar.getUrl(offer.getMyRole(cm));
                GlideApp.with(CmActivity.this).load(url).
                        transform(new RoundedCornersTransformation(CmActivity.this, cornerRadius, 0)).into(roleAvatar);
            } else {
                rp.setVisibility(View.GONE);
            }

            // The dialog's number and section are the two arguments of episode_and_section.
            final int episodeNumber = offer.dialog.number;
            String section = offer.dialog.getSection();
            final String episodeText = CmActivity.this.getString(R.string.episode_and_section, episodeNumber, section);
            headingEpisode.setText(episodeText);

            // Only a performing offer shows the button that calls onPerform; handshake offers and
            // plain offers show a status text only.
            if (offer.isPerforming()) {
                status.setText(R.string.can_switch_perform);
                click.setVisibility(View.VISIBLE);
            } else if (offer.isHandshake()) {
                status.setText(R.string.con_switch_handshake);
                click.setVisibility(View.GONE);
            } else {
                status.setText(R.string.can_switch_offer);
                click.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Registered with Task.add in onResume; each run recomputes the schedule status and countdown.
     */
    private final Runnable scheduleUpdater = new Runnable() {
        @Override
        public void run() {
            scheduleTimeUpdate();
        }
    };

    /**
     * Every broadcast ends in onUpdate, including cm-update-event, which has no case of its own;
     * schedule and setup events run their own handler first.
     */
    private final BroadcastReceiver cmReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null) {
                switch (action) {
                    case "cm-schedule-update-event":
                        onScheduleUpdate();
                        break;
                    case "cm-setup-sync":
                        onSetupInit();
                        break;
                    default:
                        break;
                }
            }

            CmActivity.this.onUpdate();
        }
    };

    private void onScheduleUpdate() {
        // Rebuilds the schedule table from scratch, and only once a session exists; removeAllViews
        // keeps old rows from piling up.
        if (cm != null && cm.schedule != null && cm.schedule.hasSession()) {
            scheduleLayout.removeAllViews();
            new ScheduleBuilder(CmActivity.this).buildTable(scheduleLayout);
        }
    }

    private void onSetupInit() {
        // Setup opens only when it is loaded but incomplete, and only for users holding the level
        // the version needs: main for Intermediate, advanced for Advanced. Other versions need no
        // level.
        boolean show = cm.setup.isLoaded() && !cm.setup.isComplete();

        if (cm.version == Cm.Version.Intermediate && !application.user.hasLevel("main")) {
            show = false;
        }

        if (cm.version == Cm.Version.Advanced && !application.user.hasLevel("advanced")) {
            show = false;
        }

        // showingSetup keeps repeated broadcasts and resumes from opening setup again until the
        // callback passed to openSetup clears it.
        if (show && !showingSetup) {
            showingSetup = true;
            SetupActivity.openSetup(this, new Runnable() {
                @Override
                public void run() {
                    showingSetup = false;
                }
            });
        }
    }

    private void onUpdate() {
        // cm may have been stopped by the application, so this checks application.cm rather than
        // the cached field.
        if (application.cm == null) return;

        // The warning shows the cm state's own description when the device has a network,
        // otherwise the no-network text.
        if (cm.connectionState != Cm.State.Connected) {
            networkWarning.setVisibility(View.VISIBLE);
            if (Utilities.hasNetwork(this)) {
                networkWarning.setText(cm.connectionState.desc);
            } else {
                networkWarning.setText(R.string.no_network);
            }
        } else {
            networkWarning.setVisibility(View.GONE);
        }


        if (canSwitch()) {
            final Offer item = cm.getActiveOffer();
            // The card shows an offer that isMine(cm, false) accepts or that is performing; any
            // other active offer hides it.
            if (item.isMine(cm, false) || item.isPerforming()) {
                ViewHolder vh = (ViewHolder) CmActivity.this.activeOffer.getTag();
                vh.setOffer(item);
                CmActivity.this.activeOffer.setVisibility(View.VISIBLE);
            } else {
                CmActivity.this.activeOffer.setVisibility(View.GONE);
            }

            // Switching here also needs a complete setup, which canSwitch does not check; without
            // it doSwitch would open setup instead.
            if (allowedSwitch() && cm.setup.isLoaded() && cm.setup.isComplete()) {
                doSwitch();
            }

        } else {
            CmActivity.this.activeOffer.setVisibility(View.GONE);
        }

        // The offer list is visible while the schedule is opened and the schedule table while it
        // is closed; if neither holds, both are hidden.
        CmActivity.this.list.setVisibility(cm.schedule.isOpened() ? View.VISIBLE : View.GONE);
        CmActivity.this.scheduleLayout.setVisibility(cm.schedule.isClosed() ? View.VISIBLE : View.GONE);

        BaseAdapter adapter = (BaseAdapter) CmActivity.this.list.getAdapter();
        adapter.notifyDataSetChanged();

        // The list height is recomputed from its rows after the data has changed.
        Utilities.setListViewHeightBasedOnChildren(list);

        // The empty hint appears only when the session is open and there are no offers.
        final boolean showNoOffers = adapter.isEmpty() && cm.schedule.isOpened();
        noOffers.setVisibility(showNoOffers ? View.VISIBLE : View.GONE);
    }

    private boolean canSwitch() {
        // All must hold: a device network, a connected cm, a non-null application.cm, an active
        // offer and a loaded setup.
        return Utilities.hasNetwork(this) && cm.connectionState == Cm.State.Connected && application.cm != null && cm.getActiveOffer() != null
                && cm.setup.isLoaded();
    }


    /**
     * Runs on each scheduler tick; the current time is taken in UTC and handed to the session to
     * find its next event.
     */
    private void scheduleTimeUpdate() {
        JsonSession current;
        Schedule schedule = cm.schedule;
        if (!schedule.hasSession()) {
            scheduleStatus.setVisibility(View.GONE);
            scheduleDate.setVisibility(View.GONE);
            return;
        }

        current = schedule.getSession();
        Calendar now = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        Calendar desiredTime = current.getNextEvent(now);

        // null if next date cannot be found
        if (desiredTime == null) {
            return;
        }

        scheduleStatus.setVisibility(View.VISIBLE);
        String timeOut = null;

        // For a closed session the next opening date is shown, with a countdown only when it is
        // less than 24 hours (86,400,000 ms) away. For example, an opening 3 hours away gets a
        // countdown, and one 2 days away shows only the date.
        if (current.isClosed(now)) {
            scheduleDate.setVisibility(View.VISIBLE);
            // dateFormat has no time zone set, so this instant is shown in the device's default
            // zone, not in UTC.
            scheduleDate.setText(dateFormat.format(desiredTime.getTime()));
            if (desiredTime.getTimeInMillis() - now.getTimeInMillis() < 24 * 60 * 60 * 1000) {
                timeOut = Utilities.countDown(desiredTime, now);
                scheduleStatus.setText(R.string.next_session_will_open_in);
            } else {
                scheduleStatus.setText(R.string.next_session);
            }
        } else {
            // For an open session, only a countdown to desiredTime is shown, labelled with
            // session_will_expire_in.
            timeOut = Utilities.countDown(desiredTime, now);
            scheduleStatus.setText(R.string.session_will_expire_in);
            scheduleDate.setVisibility(View.GONE);
        }

        // timeOut stays null only for a closed session more than a day away, and then the time
        // view is hidden.
        if (timeOut != null) {
            scheduleTime.setVisibility(View.VISIBLE);
            scheduleTime.setText(timeOut);
        } else {
            scheduleTime.setVisibility(View.GONE);
        }
    }
}

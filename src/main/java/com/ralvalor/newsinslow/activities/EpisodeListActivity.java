/*
 * Main screen that lists episodes in a tab pager, with one tab or two depending on the ADVANCED
 * constant. Its menu opens FAQ, contacts and settings, and starts the CM feature. On creation it
 * builds the layout, starts a user login with itself as listener, and on a fresh start picks the
 * first tab. Later choices override earlier ones: the CM version goes first, then the user's
 * levels, then an "advanced" extra on the launch intent. On resume it broadcasts a player stop and
 * checks notification permission. A connection change refreshes the CM button and the tab now
 * shown.
 */
package com.ralvalor.newsinslow.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.core.app.NotificationManagerCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.github.javiersantos.bottomdialogs.BottomDialog;
import com.google.android.material.tabs.TabLayout;
import com.ralvalor.newsinslow.R;
import com.ralvalor.newsinslow.application.NisApplication;
import com.ralvalor.newsinslow.application.NisConnectionActivity;
import com.ralvalor.newsinslow.cm.CmButton;
import com.ralvalor.newsinslow.interfaces.OnUserLoginListener;
import com.ralvalor.newsinslow.settings.SettingsActivity;

public class EpisodeListActivity extends NisConnectionActivity implements OnUserLoginListener {

    private static final String TAG = "EpisodeListActivity";
    /**
     * Set true in onCreate and false in onDestroy. It is public static so code outside can tell
     * whether an instance of this screen is alive.
     */
    @SuppressWarnings({"WeakerAccess", "unused"})
    public static boolean exists;

    @BindView(R.id.cm_button) CmButton cmButton;
    @BindView(R.id.viewpager) ViewPager pager;
    @BindView(R.id.sliding_tabs) TabLayout layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        exists = true;

        // The pager and tab layout are used straight after this call, so it must set up the layout
        // and its bound views first.
        initialise(R.layout.activity_episode_list);
        // This activity is the login listener. Only a connection error gives visible feedback,
        // because the other callbacks are empty.
        application.user.tryLogin(this, this);

        // inflate tabs for episodes (Normal & Advanced if enabled)
        EpisodeListTabsAdapter adapter = new EpisodeListTabsAdapter(this, getSupportFragmentManager());
        pager.setAdapter(adapter);
        // The tab titles come from the adapter's getPageTitle, so this call must follow
        // setAdapter.
        layout.setupWithViewPager(pager);

        // fresh start - choose the initial tab
        if (savedInstanceState == null) {
            // a CM version is set - open its tab
            if (application.cmVersion != null) {
                // open proper tab
                pager.setCurrentItem(application.cmVersion.ordinal());
            }
            // no CM version set
            else if (application.constants.ADVANCED && application.user.isLoggedIn()
                    && !application.user.isIntermediate() && application.user.isAdvanced()) {
                // user is advanced not intermediate - open advanced tab
                pager.setCurrentItem(1);
            }
            // coming from other activity to switch the tab
            Intent intent = getIntent();
            // get advanced flag
            boolean advanced = intent.getBooleanExtra("advanced", false);
            // now open proper tab
            if (intent.hasExtra("advanced") && application.constants.ADVANCED) {
                // Runs last, so an explicit extra beats the choices above. For example,
                // advanced=false sets tab 0 even when the CM version's ordinal chose tab 1. The
                // extra is ignored unless ADVANCED gives a second tab.
                pager.setCurrentItem(advanced ? 1 : 0);
            }
        }

        // The warning is not guarded by savedInstanceState, so in Normal mode with no intermediate
        // or advanced level it appears on every creation, rotation included.
        if (application.getMode() == NisApplication.Mode.Normal
                && !application.user.isIntermediate()
                && !application.user.isAdvanced()) {
            new BottomDialog.Builder(this)
                    .setTitle("You have no active subscription at this time!")
                    .setContent("Please use our website to add a new subscription to your account.")
                    .show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        exists = false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.episode_list, menu);
        return true;
    }

    /**
     * Items 0 and 3 are fixed positions in the menu resource. Reordering that XML changes which
     * items get hidden.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // always hide the first menu item
        menu.getItem(0).setVisible(false);

        if (!application.constants.CM) {
            menu.getItem(3).setVisible(false);
        }

        return true;
    }

    @Override
    public void onBackPressed() {
        // Sends the whole task to the background and finishes this screen, instead of going back
        // to an earlier activity.
        moveTaskToBack(true);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.itemFaq) {
            Intent intent = new Intent(this, FaqActivity.class);
            startActivity(intent);
            return true;
        }
        if (id == R.id.itemContacts) {
            Intent intent = new Intent(this, ContactsActivity.class);
            startActivity(intent);
            return true;
        }
        if (id == R.id.itemSettings) {
            Intent intent = new Intent(this, SettingsActivity.class);
            startActivity(intent);
            return true;
        }

        // Trial mode is checked before the settings switch, so a trial user sees the trial message
        // even when CM is enabled in settings.
        if (id == R.id.itemCm) {
            // trial only message
            if (application.getMode() == NisApplication.Mode.Trial) {
                Toast.makeText(this, R.string.cm_trial, Toast.LENGTH_LONG).show();
            }
            // cm disabled in settings message
            else if (!application.settings.cm) {
                Toast.makeText(this, R.string.cm_disabled, Toast.LENGTH_LONG).show();
            }
            // cm enabled - run the method
            else {
                cmButton.onClick();
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onUserError(int code, String details) {

    }

    @Override
    public void onUserLoggedIn() {

    }

    @Override
    public void onUserFinished() {

    }

    @Override
    public void onUserConnectionError() {
        Toast.makeText(this, "Connection or Server error!", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResume() {
        super.onResume();

        // broadcast the event
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("episode-player-stop"));

        // check cm button
        cmButton.onResume();

        // check notifications disabled
        if (!NotificationManagerCompat.from(this).areNotificationsEnabled()) {
            new BottomDialog.Builder(this)
                    .setTitle(R.string.notifications_disabled_head)
                    .setContent(R.string.notifications_disabled_body)
                    .show();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with cmButton.onResume() in onResume, so the button's paused and resumed states
        // track this activity.
        cmButton.onPause();
    }

    /**
     * The isConnected value is not used. The refresh goes through the adapter to whichever tab
     * fragment is currently primary.
     */
    @Override
    protected void onConnectionChanged(boolean isConnected) {
        // update cm button
        cmButton.update();

        // refresh the shown list
        EpisodeListTabsAdapter adapter = (EpisodeListTabsAdapter) pager.getAdapter();
        if (adapter != null) {
            adapter.refreshList();
        }
    }

}

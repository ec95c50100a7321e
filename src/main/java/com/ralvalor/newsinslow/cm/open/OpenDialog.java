package com.ralvalor.newsinslow.cm.open;

import android.content.Intent;
import android.widget.Toast;

import com.ralvalor.newsinslow.Episode;
import com.ralvalor.newsinslow.R;
import com.ralvalor.newsinslow.activities.EpisodeActivity;
import com.ralvalor.newsinslow.application.NisApplication;
import com.ralvalor.newsinslow.cm.Cm;
import com.ralvalor.newsinslow.cm.CmActivity;
import com.ralvalor.newsinslow.cm.Dialog;
import com.ralvalor.newsinslow.cm.schedule.Schedule;
import com.ralvalor.newsinslow.server.HttpTaskDesc;
import com.ralvalor.newsinslow.server.Server;
import com.ralvalor.newsinslow.server.ServerCallbackString;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Opens the shown segment of an episode in Speaking Studio by making an offer for it. This base
 * offers a conversation only, which is all advanced episodes have (CmActivity hides the role-play
 * rules there); OpenDialogIntermediate adds the two roles of the transcript.
 */
public class OpenDialog {
    // Shared by every dialog, so a second one cannot make an offer while the first waits.
    static final AtomicBoolean creatingOffer = new AtomicBoolean(false);

    private final Episode episode;
    Cm cm;
    EpisodeActivity activity;

    OpenDialog(Episode episode) {
        this.episode = episode;
    }

    /**
     * Called by a new episode screen, so a request lost with an earlier screen blocks nothing.
     */
    public static void resetGuard() {
        creatingOffer.set(false);
    }

    public static OpenDialog create(boolean advanced, Episode episode) {
        return advanced ? new OpenDialog(episode) : new OpenDialogIntermediate(episode);
    }

    public void setActivity(EpisodeActivity activity) {
        this.activity = activity;
        cm = activity.getNisApplication().cm;
    }

    /**
     * The reason no offer can be made now, or null.
     */
    public String check() {
        NisApplication application = activity.getNisApplication();
        if (application.getMode() != NisApplication.Mode.Normal) return activity.getString(R.string.cm_trial);
        if (!application.user.isLoggedIn()) return "Please log in to use Speaking Studio";
        if (cm == null) return "Speaking Studio is not running";
        if (cm.connectionState != Cm.State.Connected) return cm.connectionState.getDesc();
        return null;
    }

    public boolean checkSchedule() {
        Schedule schedule = cm.getSchedule();
        if (schedule != null && schedule.isOpened()) return true;
        Toast.makeText(activity, "Speaking Studio is closed now, see its schedule", Toast.LENGTH_LONG).show();
        return false;
    }

    public void open() {
        createOffer("1", "2");
    }

    public void createOffer(String role, String partnerRole) {
        if (!creatingOffer.compareAndSet(false, true)) return;

        Dialog dialog = new Dialog();
        dialog.number = episode.number;
        dialog.role = role;
        dialog.partnerRole = partnerRole;
        dialog.section = episode.loadDataPublic().getSegments().get(episode.info.transcript).getSegment();

        HttpTaskDesc desc = cm.createRequest("offer");
        desc.setJson(dialog, "dialog");
        Server.addTask(desc, new ServerCallbackString() {
            @Override
            public void run() {
                creatingOffer.set(false);
                // The application context outlives a screen closed meanwhile.
                if (response == null)
                    Toast.makeText(activity.getNisApplication(), "Could not create the offer", Toast.LENGTH_LONG).show();
                else
                    startCm(true);
            }
        });
    }

    /**
     * Opens Speaking Studio; with check it moves on to the user's active offer once that is known.
     */
    protected void startCm(boolean check) {
        Intent intent = new Intent(activity, CmActivity.class);
        intent.putExtra("doSwitch", check);
        activity.startActivity(intent);
    }
}

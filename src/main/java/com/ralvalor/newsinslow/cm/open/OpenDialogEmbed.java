package com.ralvalor.newsinslow.cm.open;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvalor.newsinslow.activities.EpisodeActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The in-page form of OpenDialog under a transcript: a button for a conversation and, with a
 * transcript, one for each of its two roles. Each goes through EpisodeActivity.createOffer, which
 * runs the checks.
 */
public class OpenDialogEmbed {
    // Null without a transcript (advanced episodes): then only a conversation is offered.
    private String[] roles;

    public void setTranscript(String transcript) {
        roles = new String[2];
        Matcher matcher = Pattern.compile(OpenDialogIntermediate.ROLE_REGEX, Pattern.DOTALL | Pattern.MULTILINE).matcher(transcript);
        for (int i = 0; i < 2 && matcher.find(); i++)
            roles[i] = matcher.group(1);
    }

    /**
     * A transcript must name two roles.
     */
    public boolean valid() {
        return roles == null || roles[1] != null;
    }

    public View create(EpisodeActivity activity) {
        LinearLayout view = new LinearLayout(activity);
        view.setOrientation(LinearLayout.VERTICAL);
        TextView heading = new TextView(activity);
        heading.setText("Practise this in Speaking Studio:");
        view.addView(heading);
        // Conversation mode passes the fixed values "1" and "2" instead of role names.
        addButton(view, activity, "Conversation", "1", "2");
        if (roles != null) {
            addButton(view, activity, "Play " + roles[0], roles[0], roles[1]);
            addButton(view, activity, "Play " + roles[1], roles[1], roles[0]);
        }
        return view;
    }

    private static void addButton(LinearLayout view, final EpisodeActivity activity, String text, final String role, final String partnerRole) {
        Button button = new Button(activity);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.createOffer(role, partnerRole);
            }
        });
        view.addView(button);
    }
}

/*
 * Builds a vertical list of role-play transcript lines, each a view tagged with its ViewHolder.
 * setTranscript parses the transcript, takes the first two speaker names and assigns lines to them
 * in turn. addHello and addBye insert greeting and farewell lines, and setRole marks each line as
 * speak or listen for the chosen name. The views exist only in the views list until create adds
 * them to the layout, so all the other steps have to run before it.
 */
package com.ralvalor.newsinslow.cm.perform;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralvalor.newsinslow.R;
import com.ralvalor.newsinslow.application.GlideApp;
import com.ralvalor.newsinslow.application.NisApplication;
import com.ralvalor.newsinslow.cm.Cm;
import com.ralvalor.newsinslow.common.RoundedCornersTransformation;
import com.ralvalor.newsinslow.common.Utilities;

import java.util.ArrayList;

public class DialogRolePlay extends LinearLayout {
    /**
     * The two speaker names, index 0 and 1. They start empty and are filled by setTranscript or
     * setNames.
     */
    final String[] names = {"", ""};
    private final ArrayList<View> views = new ArrayList<>();
    /**
     * Index in names of the speaker who follows the last transcript line. addBye uses it to
     * continue the alternation.
     */
    private int nextSpeaker = 0;

    public DialogRolePlay(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    void setTranscript(String transcript) {
        ArrayList<DialogUtils.Line> lines = DialogUtils.parse(transcript);

        for (int i=0; i < lines.size(); i++) {
            // Names come from the first two lines only, and every line is labelled by alternation.
            // "Anna: Hi / Ben: Hey / Anna: Bye" gives Anna, Ben, Anna.
            if (i < 2) names[i] = lines.get(i).name;
            views.add(createView(names[i%2], lines.get(i).text));
        }
        // Three lines give 1, so the farewell starts with names[1].
        nextSpeaker = lines.size()%2;
    }

    void setNames(String name1, String name2) {
        names[0] = name1;
        names[1] = name2;
    }

    void setRole() {
        setRole(names[0], false);
    }

    void setRole(String name, boolean addYou) {
        // Any name other than names[0] is treated as index 1.
        int nameIndex = name.equals(names[0]) ? 0 : 1;

        // i walks every view, but turn advances only for views whose line is visible.
        for (int i = 0, turn = 0; i < views.size(); i++) {
            View view = views.get(i);

            ViewHolder viewHolder = (ViewHolder) view.getTag();

            // Parity is counted over the hello, transcript and bye entries. The offline prompt
            // takes no turn, so the lines after it keep theirs.
            if (turn%2 == nameIndex) {
                // The chosen speaker's lines get the speak badge, plus a "(YOU)" label when addYou
                // is set. Lines of the other speaker lose their background and get the listen
                // badge.
                if (addYou) viewHolder.host.setText(String.format("%s (YOU):", name));
                viewHolder.avatarText.setText(getContext().getString(R.string.speak).toUpperCase());
                viewHolder.avatarText.setBackgroundResource(R.drawable.avatar_text_speak);
            } else {
                view.setBackgroundResource(0);
                viewHolder.avatarText.setText(getContext().getString(R.string.listen).toUpperCase());
            }
            // The offline prompt hides its line, so it takes no turn.
            if (viewHolder.line.getVisibility() != View.GONE) turn++;
        }
    }

    void addHello(boolean offline) {
        String[] helloTexts = getResources().getStringArray(R.array.dialog_hello);
        String hello0;
        String hello1;

        // When either name is "YOU", the greetings are formatted with an empty string. Otherwise
        // each greeting addresses the other speaker, with a leading space.
        if (names[0].equals("YOU") || names[1].equals("YOU")) {
            hello0 = String.format(helloTexts[0], "");
            hello1 = String.format(helloTexts[1], "");
        } else {
            hello0 = String.format(helloTexts[0], " " + names[1]);
            hello1 = String.format(helloTexts[1], " " + names[0]);
        }

        // Inserted at the front. The two hellos take two turns, so the parity of the later lines
        // is unchanged.
        views.add(0, createView(names[0], hello0));
        views.add(1, createView(names[1], hello1));
        // A null line makes createView build the prompt variant.
        if (offline) views.add(2, createView(getContext().getString(R.string.now_express_yourself), null));
    }

    void addBye() {
        String[] byeTexts = getResources().getStringArray(R.array.dialog_bye);
        // With four transcript lines nextSpeaker is 0, so names[0] says the first farewell and
        // names[1] the second.
        views.add(createView(names[nextSpeaker], byeTexts[0]));
        views.add(createView(names[(nextSpeaker+1)%2], byeTexts[1]));
    }

    void displayAvatars() {
        for (View view : views) {
            ((ViewHolder) view.getTag()).avatarWrapper.setVisibility(View.VISIBLE);
        }
    }

    void create() {
        for (View view : views) {
            addView(view);
        }
    }

    private View createView(String name, String line) {
        // Inflated against this layout for its params but not attached, so only create adds it.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.transcript_line_rp, this, false);
        ViewHolder viewHolder = new ViewHolder(view);
        // With a null line the view becomes a prompt: the name is shown without a colon, the text
        // and avatar are hidden, and the quotes icon is shown.
        if (line != null) {
            viewHolder.host.setText(String.format("%s:", name));
            viewHolder.line.setTextIsSelectable(true);
            viewHolder.line.setTooltipText(line);
        } else {
            viewHolder.host.setText(name);
            viewHolder.line.setVisibility(View.GONE);
            viewHolder.avatar.setVisibility(View.GONE);
            viewHolder.avatarText.setVisibility(View.GONE);
            viewHolder.avatarQuotes.setVisibility(View.VISIBLE);
        }
        Utilities.makeNonResizeable(viewHolder.avatarText);
        // cm and its avatar are read from the application, and getAvatar is used without a null
        // check.
        Cm cm = ((NisApplication) getContext().getApplicationContext()).cm;
        // Only the bottom corners are rounded, with a 5.25 dp radius.
        int cornerRadius =  Utilities.dp2px(getContext(), 5.25f);
        RoundedCornersTransformation.CornerType cornerType = RoundedCornersTransformation.CornerType.BOTTOM;
        GlideApp.with(getContext())
                .load(cm.getAvatar().getSmallUrl(name))
                .transform(new RoundedCornersTransformation(getContext(), cornerRadius, 0, cornerType))
                .into(viewHolder.avatar);

        // The tag stores the ViewHolder that setRole and displayAvatars read back.
        view.setTag(viewHolder);
        return view;
    }

    static class ViewHolder {
        @SuppressWarnings({"FieldCanBeLocal", "unused"})
        @BindView(R.id.name)
        TextView host;
        @BindView(R.id.text)
        TooltipTextView line;
        @BindView(R.id.avatar_container)
        View avatarWrapper;
        @BindView(R.id.avatar)
        ImageView avatar;
        @BindView(R.id.avatar_text)
        TextView avatarText;
        @BindView(R.id.avatar_quotes)
        ImageView avatarQuotes;

        ViewHolder(View parent) {
            ButterKnife.bind(this, parent);
        }
    }
}

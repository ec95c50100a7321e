/*
 * Offers an episode's dialog in a bottom sheet where the user picks either the whole conversation
 * or one of two speaker roles. The constructor scans the episode's transcript segment and takes
 * the first two distinct speaker prefixes as role1 and role2. check refuses to go on until both
 * roles and the cm avatar exist. open then fills a ViewHolder with avatar images and names and
 * shows the sheet. Each tap calls createOffer with a role pair, and startCm closes the sheet
 * before handing over to the superclass.
 */
package com.ralvalor.newsinslow.cm.open;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.javiersantos.bottomdialogs.BottomDialog;
import com.ralvalor.newsinslow.Episode;
import com.ralvalor.newsinslow.R;
import com.ralvalor.newsinslow.application.GlideApp;
import com.ralvalor.newsinslow.cm.Avatar;
import com.ralvalor.newsinslow.common.RoundedCornersTransformation;
import com.ralvalor.newsinslow.common.Utilities;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

class OpenDialogIntermediate extends OpenDialog {
    /**
     * With MULTILINE, ^ matches at each line start, so every "Name:" prefix is a candidate. Without
     * DOTALL the lazy group stays on its line, so a line with no colon is skipped.
     */
    static final String ROLE_REGEX = "^(.+?):";

    /**
     * Both roles stay null unless the transcript yields two distinct speakers, and check relies on
     * that.
     */
    private String role1 = null;
    private String role2 = null;
    private BottomDialog dialog = null;

    OpenDialogIntermediate(Episode episode) {
        super(episode);

        // If the episode, its info or its data is missing, the constructor returns early and
        // leaves both roles null.
        if (episode == null || episode.info == null || episode.loadDataPublic() == null) return;

        Episode.EpisodeJson episodeJson = episode.loadDataPublic();
        int transcriptIndex = episode.info.transcript;

        // transcript is an index into the segment list, so a negative or too large value means
        // there is no transcript to scan.
        if (transcriptIndex < 0 || transcriptIndex >= episodeJson.getSegments().size()) return;

        //noinspection ConstantConditions
        String transcript = episodeJson.getSegments().get(transcriptIndex).transcript;
        if (transcript == null) return;

        Pattern roleRegex = Pattern.compile(ROLE_REGEX, Pattern.MULTILINE);
        Matcher matcher = roleRegex.matcher(transcript);

        // The roles are the first two different speaker prefixes in order. For
        // "Anna: Hi\nAnna: Ja\nBen: Hello" they are "Anna" and "Ben".
        if (!matcher.find()) return;
        role1 = matcher.group(1);

        // Repeats of role1 are skipped. If the text runs out before a different name appears,
        // role2 stays null even though role1 is set.
        do {
            if (!matcher.find()) return;
        } while (matcher.group(1).equals(role1));
        role2 = matcher.group(1);
    }

    @Override
    public String check() {
        // The roles are checked first because open uses role1, role2 and cm.getAvatar() without
        // further checks.
        if (role1 == null || role2 == null) return "Dialog is not fully loaded yet...";
        if (cm == null || cm.getAvatar() == null) return "Speaking Studio is not initialised...";
        return super.check();
    }

    @Override
    public void open() {
        // While an offer is being created, open does nothing, so no second sheet appears.
        if (creatingOffer.get()) return;

        Avatar avatar = cm.getAvatar();
        // Corner radius of 6 dp, converted to pixels and shared by all three images.
        int cornerRadius =  Utilities.dp2px(activity, 6);
        View dialogContent = View.inflate(activity, R.layout.open_in_cm, null);
        ViewHolder viewHolder = new ViewHolder(dialogContent, role1, role2);

        // The conversation image uses the avatar URL without a role, while each role image uses
        // getUrl with that role's name.
        GlideApp.with(dialogContent)
                .load(avatar.getUrl())
                .transform(new RoundedCornersTransformation(activity, cornerRadius, 0))
                .into(viewHolder.imageConversation);
        viewHolder.nameHost1.setText(role1);
        GlideApp.with(activity)
                .load(avatar.getUrl(role1))
                .transform(new RoundedCornersTransformation(activity, cornerRadius, 0))
                .into(viewHolder.imageRole1);
        viewHolder.nameHost2.setText(role2);
        GlideApp.with(activity)
                .load(avatar.getUrl(role2))
                .transform(new RoundedCornersTransformation(activity, cornerRadius, 0))
                .into(viewHolder.imageRole2);

        // The local Builder subclass is used so startCm can reach the underlying Dialog and ask
        // whether it is showing.
        dialog = new Builder(activity)
                .setTitle("Open in Speaking Studio!")
                .setContent("Choose role play character or conversation")
                .setCustomView(dialogContent)
                .build();
        dialog.show();
    }

    @Override
    protected void startCm(boolean check) {
        if (dialog != null) {
            // dialog is null when open never ran. Dismissing only while the sheet is showing
            // avoids closing it twice.
            if (((Builder) dialog.getBuilder()).getDialog().isShowing()) {
                dialog.dismiss();
            }
        }
        super.startCm(check);
    }

    /**
     * Keeps its own copy of the two role names, taken when open builds it, for use by the click
     * handlers.
     */
    class ViewHolder {
        private final String role1;
        private final String role2;
        @SuppressWarnings({"FieldCanBeLocal", "unused"})
        @BindView(R.id.conversation)
        ImageView imageConversation;
        @SuppressWarnings({"FieldCanBeLocal", "unused"})
        @BindView(R.id.role_1)
        ImageView imageRole1;
        @SuppressWarnings({"FieldCanBeLocal", "unused"})
        @BindView(R.id.role_2)
        ImageView imageRole2;
        @SuppressWarnings({"FieldCanBeLocal", "unused"})
        @BindView(R.id.host_1)
        TextView nameHost1;
        @SuppressWarnings({"FieldCanBeLocal", "unused"})
        @BindView(R.id.host_2)
        TextView nameHost2;

        ViewHolder(View parent, String role1, String role2) {
            ButterKnife.bind(this, parent);
            this.role1 = role1;
            this.role2 = role2;
        }

        @OnClick(R.id.conversation)
        @SuppressWarnings("unused")
        void onConversation() {
            // The whole conversation passes the fixed values "1" and "2" instead of role names.
            createOffer("1", "2");
        }

        @OnClick(R.id.role_1)
        @SuppressWarnings("unused")
        void onRole1() {
            // The tapped role goes first and the other role second. onRole2 swaps the order.
            createOffer(role1, role2);
        }

        @OnClick(R.id.role_2)
        @SuppressWarnings("unused")
        void onRole2() {
            createOffer(role2, role1);
        }
    }

    /**
     * Exposes the library builder's bottomDialog field, which BottomDialog gives no other access
     * to here, so startCm can test isShowing on it.
     */
    private static class Builder extends BottomDialog.Builder {

        public Builder(Context context) {
            super(context);
        }

        public Dialog getDialog() {
            return bottomDialog;
        }
    }
}

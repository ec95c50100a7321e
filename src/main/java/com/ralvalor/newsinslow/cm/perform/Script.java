/*
 * Holds one script's texts and decides, for a user and a skill, whether its content is cut off,
 * trimming or blanking transcript and story in place. cutoff first uses the user's level flags to
 * decide whether the part after a marker must be hidden, and strips that part. If nothing was cut,
 * a second check can blank both texts when the course is unavailable to the user. The method
 * changes the fields, so a second call sees already trimmed text.
 */
package com.ralvalor.newsinslow.cm.perform;

import com.ralvalor.newsinslow.application.User;
import com.ralvalor.newsinslow.common.ParcelBundler;

import org.parceler.Parcel;

@Parcel
class Script {

    private static final String CUTOFF = "NO-SUBSCRIPTION CUTOFF";
    /**
     * (?s) lets the dot match line breaks, so the marker and everything after it, to the end of
     * the text, is removed.
     */
    private static final String REGEX = "(?s)" + CUTOFF + ".+$";

    String transcript;
    boolean advanced;
    String title;
    String story;

    /**
     * skill must be non-null, since it is compared with equals.
     */
    boolean cutoff(User user, String skill) {
        boolean isGrammar = skill.equals("grammar") || skill.equals("expressions");
        boolean isNews0 = skill.equals("news-0");
        boolean result = false;
        if ((!user.isAdvanced() && advanced) || (!user.isIntermediate() && !advanced)) {
            result = true;
        }
        if (user.isIntermediate() && !user.hasLevel("ge") && !advanced && isGrammar)
            result = true;
        if (user.hasLevel("advanced+") && isGrammar)
            result = false;

        // The result stays true only if every non-null text contains the marker. For example, if
        // the transcript has the marker but the story does not, the transcript is still stripped
        // and the result becomes false. If both texts are null, it stays true.
        if (result) {
            // strip everything after the cutoff marker; only counts as cut off if the marker is present
            if (transcript != null) {
                result = transcript.contains(CUTOFF);
                transcript = transcript.replaceAll(REGEX, "");
            }
            if (story != null) {
                result = result && story.contains(CUTOFF);
                story = story.replaceAll(REGEX, "");
            }
        }
        // This runs both when no cutoff was required and when one was required but the marker was
        // missing.
        if (!result) { // course availability check
            if ((!user.isAdvanced() && advanced) || (!advanced && !user.hasLevel("main"))) {
                // news-0 is always exempt; grammar and expressions are exempt only for advanced+
                // users.
                if (!isNews0 && (!user.hasLevel("advanced+") || !isGrammar)) {
                    story = ""; // this part is not available for this user at all
                    transcript = "";
                    result = true;
                }
            }
        }
        return result;
    }

    static class Bundler extends ParcelBundler<Script> {

    }
}

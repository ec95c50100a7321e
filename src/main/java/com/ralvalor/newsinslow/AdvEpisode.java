/*
 * Specialises Episode for the advanced edition by supplying the cache file name, resource prefix,
 * update endpoint, subscription tier name and activity that the base class uses. Audio keys of the
 * form news-N are rewritten the same way before building either the web URL or the local file, so
 * both name the same clip.
 */
package com.ralvalor.newsinslow;

import android.content.Intent;

import com.ralvalor.newsinslow.activities.AdvEpisodeActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class AdvEpisode extends Episode {

    AdvEpisode(Episodes episodes, int number, String date) {
        super(episodes, number, date);
    }

    @Override
    protected String getCachePath() {
        return "_adv_info-" + number + ".v2.ser";
    }

    @Override
    public String webMp3(String key) {
        // On episode 12, key news-0 becomes ADVANCED_SHORT + "12-1", because the index is shifted
        // to one-based. A non-numeric suffix throws NumberFormatException.
        if (key.startsWith("news-")) {
            int sid = Integer.valueOf(key.substring(5));
            key = application.constants.ADVANCED_SHORT + number + "-" + (sid + 1);
        }
        // This gives a year folder, then the lowercased month abbreviation, day and two-digit
        // year. Locale.US keeps month names English.
        SimpleDateFormat sdf = new SimpleDateFormat("y/MMMddyy", Locale.US);
        return application.constants.ADV_AUDIO + sdf.format(date).toLowerCase(Locale.US) + "/" + key + ".mp3";
    }

    @Override
    File localMp3(String key) {
        // This mirrors the rewrite in webMp3 so local file names match the downloaded ones.
        if (key.startsWith("news-")) {
            int sid = Integer.valueOf(key.substring(5));
            key = application.constants.ADVANCED_SHORT + number + "-" + (sid + 1);
        }
        return super.localMp3(key);
    }

    @Override
    protected Intent getEpisodeActivity() {
        return new Intent(application, AdvEpisodeActivity.class);
    }

    @Override
    public boolean hasCacheExpired() {
        return hasCacheExpired("advanced");
    }

    @Override
    public boolean cacheWillExpire() {
        return cacheWillExpire("advanced");
    }

    @Override
    boolean withinSubscription() {
        return withinSubscription("advanced");
    }

    @Override
    protected String getPrefix() {
        return "_adv_";
    }

    /**
     * The advanced edition supplies no PDF URL.
     */
    @Override
    public String webPdf() {
        return null;
    }

    @Override
    protected String getUpdateUrl() {
        return "v2/adv-episode";
    }
}

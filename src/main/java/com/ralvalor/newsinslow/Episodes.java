package com.ralvalor.newsinslow;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.JsonParseException;
import com.ralvalor.newsinslow.application.NisApplication;
import com.ralvalor.newsinslow.common.Utilities;
import com.ralvalor.newsinslow.server.HttpTaskDesc;
import com.ralvalor.newsinslow.server.Server;
import com.ralvalor.newsinslow.server.ServerCallbackGson;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The episodes of one level, in the server's order (newest first). The last list reply is kept in
 * a file, so the list shows offline and at the next start.
 */
public class Episodes {
    private static class Entry {
        int number;
        String date;
    }

    final NisApplication application;
    private final ArrayList<Episode> list = new ArrayList<>();
    /**
     * Every episode made so far, also those opened before the list named them (e.g. the demo).
     */
    private final HashMap<Integer, Episode> known = new HashMap<>();

    public Episodes(NisApplication application) {
        this.application = application;
        try (FileReader reader = new FileReader(getCacheFile())) {
            Entry[] entries = Utilities.getGsonBuilder().create().fromJson(reader, Entry[].class);
            if (entries != null)
                merge(entries);
        } catch (IOException | JsonParseException ignored) {
            // No usable cache: the list stays empty until update().
        }
    }

    protected Episode newEpisode(int number, String date) {
        return new Episode(this, number, date);
    }

    public String getEpisodeEventUpdate() {
        return "episode-update-event";
    }

    public String getEventUpdate() {
        return "episodes-update-event";
    }

    protected String getListUrl() {
        return "v2/list";
    }

    String getPrefix() {
        return "";
    }

    private File getCacheFile() {
        return new File(application.getFilesDir(), application.constants.PROGRAMME + getPrefix() + "_episodes.v2.cache");
    }

    int count() {
        return list.size();
    }

    Episode getEpisodeByPos(int position) {
        return list.get(position);
    }

    /**
     * An episode the list does not name yet gets no date until an update brings one.
     */
    public Episode getEpisodeByNum(int number) {
        Episode episode = known.get(number);
        return episode != null ? episode : create(number, "");
    }

    private Episode create(int number, String date) {
        Episode episode = newEpisode(number, date);
        episode.init();
        known.put(number, episode);
        return episode;
    }

    /**
     * Takes the list in the given order. Episodes made here are unread unless the list was empty
     * (the first fill, from the cache or the server). Returns true when anything changed.
     */
    private boolean merge(Entry[] entries) {
        ArrayList<Episode> merged = new ArrayList<>();
        boolean changed = false;
        for (Entry entry : entries) {
            Episode episode = known.get(entry.number);
            if (episode == null) {
                episode = create(entry.number, entry.date);
                episode.setUnread(!list.isEmpty());
            } else if (episode.setDate(entry.date))
                changed = true;
            merged.add(episode);
        }
        changed |= !merged.equals(list);
        list.clear();
        list.addAll(merged);
        return changed;
    }

    void update() {
        Server.addTask(new HttpTaskDesc(application.constants.getApp(getListUrl())), new ServerCallbackGson() {
            @Override
            public void run() {
                Entry[] entries = getGson(Entry[].class);
                if (entries == null || !merge(entries))
                    return;
                try (FileWriter writer = new FileWriter(getCacheFile())) {
                    writer.write(response);
                } catch (IOException ignored) {
                    // The list still shows; only the offline copy is stale.
                }
                LocalBroadcastManager.getInstance(application).sendBroadcast(new Intent(getEventUpdate()));
            }
        });
    }
}

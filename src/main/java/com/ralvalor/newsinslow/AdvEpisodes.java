/*
 * Advanced-edition episode collection that supplies the list endpoint, storage prefix and update
 * event names to the base class. newEpisode builds each entry as an AdvEpisode tied back to this
 * collection.
 */
package com.ralvalor.newsinslow;

import com.ralvalor.newsinslow.application.NisApplication;

public class AdvEpisodes extends Episodes {
    public AdvEpisodes(NisApplication application) {
        super(application);
    }

    @Override
    protected Episode newEpisode(int number, String date) {
        return new AdvEpisode(this, number, date);
    }

    @Override
    public String getEpisodeEventUpdate() {
        return "adv-episode-update-event";
    }

    @Override
    public String getEventUpdate() {
        return "adv-episodes-update-event";
    }

    @Override
    protected String getListUrl() {
        return "v2/adv-list";
    }

    @Override
    String getPrefix() {
        return "_adv";
    }
}

/*
 * Binds the generic episode list screen to the advanced edition: its version tag, the
 * application's advanced episodes store, the activity opened on selection, and access limited to
 * advanced users.
 */
package com.ralvalor.newsinslow;

import android.content.Intent;

import com.ralvalor.newsinslow.activities.AdvEpisodeActivity;
import com.ralvalor.newsinslow.cm.Cm;

public class AdvEpisodeList extends EpisodeList {
    @Override
    protected Cm.Version getVersion() {
        return Cm.Version.Advanced;
    }

    @Override
    protected boolean hasAccess() {
        return getApplication().user.isAdvanced();
    }

    @Override
    protected Intent getEpisodeIntent() {
        return new Intent(getActivity(), AdvEpisodeActivity.class);
    }

    @Override
    protected Episodes getEpisodes() {
        return getApplication().advEpisodes;
    }
}

/*
 * Shows an episode from the advanced set by reusing the episode screen, hiding its PDF button and
 * relabelling the switch button. Its overrides supply the advanced episode set, the access check
 * on the user's advanced level, and the intent that leaves for the base episode screen.
 */
package com.ralvalor.newsinslow.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ralvalor.newsinslow.Episodes;
import com.ralvalor.newsinslow.R;

public class AdvEpisodeActivity extends EpisodeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // remove PDF button
        btnPdf.setVisibility(View.GONE);

        // for Advanced Episode set the text
        btnSwitch.setText(R.string.switch_to_intermediate);
    }

    @Override
    protected Intent getOtherIntent() {
        return new Intent(this, EpisodeActivity.class);
    }

    @Override
    protected boolean hasAccess() {
        return application.user.isAdvanced();
    }

    @Override
    protected Episodes getEpisodes() {
        return application.advEpisodes;
    }

    @Override
    protected boolean isAdvanced() {
        return true;
    }

    /**
     * Left with no action so that nothing can open a PDF here, matching the PDF button hidden in
     * onCreate.
     */
    @Override
    public void openPdf() {
        // empty on purpose
    }

}

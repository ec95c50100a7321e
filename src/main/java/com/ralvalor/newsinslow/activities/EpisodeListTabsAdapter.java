/*
 * Gives the episode list pager a regular list fragment at position 0, and an advanced one at
 * position 1 only when the ADVANCED constant is set. It tracks the fragment the pager reports as
 * primary, so refreshList() can pass a refresh to the visible tab.
 */
package com.ralvalor.newsinslow.activities;

import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.ralvalor.newsinslow.AdvEpisodeList;
import com.ralvalor.newsinslow.EpisodeList;
import com.ralvalor.newsinslow.R;
import com.ralvalor.newsinslow.application.NisApplication;

class EpisodeListTabsAdapter extends FragmentPagerAdapter {
    private EpisodeList current;
    private Context context;

    EpisodeListTabsAdapter(Context context, FragmentManager fm) {
        super(fm);

        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0)
            return new EpisodeList();
        if (position == 1)
            return new AdvEpisodeList();
        return null;
    }

    @Override
    public int getCount() {
        // The count is read from the application's constants on every call, so the number of tabs
        // follows ADVANCED as it is when the pager asks.
        NisApplication application = (NisApplication) context.getApplicationContext();
        return application.constants.ADVANCED ? 2 : 1;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return "News in Slow " + context.getString(R.string.language);
            case 1:
                return "Change of Pace";
            default:
                return null;
        }
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // Remembers whichever fragment the pager makes primary. The cast needs each tab fragment
        // to be an EpisodeList.
        if (current != object) {
            current = ((EpisodeList) object);
        }
        super.setPrimaryItem(container, position, object);
    }

    /**
     * Does nothing until the pager has reported a primary item.
     */
    public void refreshList() {
        if (current != null)
            current.refreshList();
    }
}

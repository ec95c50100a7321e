/*
 * Shows the episode list in a fragment and keeps it in step with the application's shared episode
 * store. The view is built once, and the store is refreshed first when there is a network and the
 * mode is not Offline. While resumed, a local broadcast receiver rebuilds the adapter on a
 * list-wide update and only redraws rows on a per-episode update. Tapping a row opens the episode
 * screen for that episode's number.
 */
package com.ralvalor.newsinslow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralvalor.newsinslow.activities.EpisodeActivity;
import com.ralvalor.newsinslow.application.NisApplication;
import com.ralvalor.newsinslow.application.NisFragment;
import com.ralvalor.newsinslow.cm.Cm;
import com.ralvalor.newsinslow.common.Utilities;

public class EpisodeList extends NisFragment {
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The store is fetched once per fragment instance and kept across view recreation; onResume
    // and the receiver rely on it being set here.
    if (episodes == null) {
      episodes = getEpisodes();
    }
    return inflater.inflate(R.layout.fragment_episode_list, container, false);
  }

  @Override
  public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
    buildList(true);
  }

  @Override
  public void onResume() {
    super.onResume();

    IntentFilter intentFilter = new IntentFilter();
    // Registered only while resumed and removed in onPause, so updates sent while paused reach no
    // receiver.
    intentFilter.addAction(episodes.getEpisodeEventUpdate());
    intentFilter.addAction(episodes.getEventUpdate());
    LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getApplication());
    localBroadcastManager.registerReceiver(receiver, intentFilter);

    NisApplication application = getApplication();
    boolean isNormal = application.getMode() == NisApplication.Mode.Normal;
    // Cm is started only when the setting is on, the mode is Normal and the recorded version
    // differs from getVersion(), so resuming again with the same version does not restart it.
    if (application.settings.cm && application.cmVersion != getVersion() && isNormal) {
      application.startCm(getVersion());
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getApplication());
    localBroadcastManager.unregisterReceiver(receiver);
  }

  Cm.Version getVersion() {
    return Cm.Version.Intermediate;
  }

  boolean hasAccess() {
    return getApplication().user.isIntermediate();
  }

  private final BroadcastReceiver receiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      if (action == null) {
        return;
      }
      // A list-wide update needs a new adapter because the adapter's row count is fixed when it is
      // built; a per-episode update keeps the count and only redraws rows.
      if (action.equals(episodes.getEventUpdate())) {
        rebuildList();
      } else if (action.equals(episodes.getEpisodeEventUpdate()) && listView != null) {
        refreshList();
      }
    }
  };

  private void buildList(boolean updateEpisodes) {
    View view = getView();
    if (view == null) {
      return;
    }

    listView = view.findViewById(R.id.episodeListView);

    // Rebuilds pass false, so only the first build after the view is created asks the store to
    // update itself.
    if (updateEpisodes && Utilities.hasNetwork(getActivity()) && getApplication().getMode() != NisApplication.Mode.Offline) {
      episodes.update();
    }

    EpisodeListAdapter adapter = new EpisodeListAdapter(getActivity(), episodes, hasAccess());
    listView.setAdapter(adapter);

    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
        Intent intent = getEpisodeIntent();
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("number", episodes.getEpisodeByPos(position).number);
        // Paints the row in the same white the adapter uses for read episodes, before the episode
        // screen opens.
        view.setBackgroundColor(Color.WHITE);
        startActivity(intent);
      }
    });
  }

  Intent getEpisodeIntent() {
    return new Intent(getActivity(), EpisodeActivity.class);
  }

  Episodes getEpisodes() {
    return getApplication().episodes;
  }

  public void rebuildList() {
    if (listView != null)
      buildList(false);
  }

  public void refreshList() {
    // UI update must be post to main loop
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      @Override
      public void run() {
        if (listView != null) {
          // Tell the adapter that the episode data changed
          EpisodeListAdapter adapter = (EpisodeListAdapter) listView.getAdapter();
          if (adapter != null) {
            adapter.notifyDataSetChanged();
          }
          // This one calls getView() for each visible row inside ListView.
          listView.invalidateViews();
        }
      }
    });
  }

  /**
   * Null until the first view is built; rebuildList and the receiver skip their work while it is
   * null.
   */
  private ListView listView = null;
  private Episodes episodes;
}

/*
 * Binds each row of the episode list to the episode at the same position in the store, showing its
 * number, date, read state and its download or caching controls. The backing array only sets the
 * row count, and getView reads everything else from the store. Each row's progress bar is handed
 * to its episode so that caching progress can be drawn into it.
 */
package com.ralvalor.newsinslow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ralvalor.newsinslow.application.NisApplication;
import com.ralvalor.newsinslow.common.Utilities;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

class EpisodeListAdapter extends ArrayAdapter<Boolean> {
  EpisodeListAdapter(Context context, Episodes episodes, boolean access) {
    // An array of nulls whose length is the store's count at construction; the count never changes
    // afterwards, so a change in the number of episodes needs a new adapter.
    super(context, R.layout.episode_list_row, new Boolean[episodes.count()]);
    this.access = access;
    this.context = context;
    this.episodes = episodes;
    this.application = (NisApplication) context.getApplicationContext();
  }

  @NonNull
  @Override
  public View getView(int position, View view, @NonNull ViewGroup parent) {
    if (view == null) {
      LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      view = inflater.inflate(R.layout.episode_list_row, parent, false);
    }

    // UTC with US month names gives the day, full month name and year regardless of the device
    // locale or time zone.
    SimpleDateFormat format = new SimpleDateFormat("d MMMM y", Locale.US);
    format.setTimeZone(TimeZone.getTimeZone("UTC"));

    Episode episode = episodes.getEpisodeByPos(position);

    // A recycled row still carries the episode it last showed; that episode drops the shared
    // progress bar so it no longer draws into a row that now shows another episode.
    Episode previous = (Episode)view.getTag();
    if (previous != null) {
      previous.setProgress(null);
    }
    view.setTag(episode);

    TextView textView = view.findViewById(R.id.titleText);
    textView.setText(Utilities.fromHtml("Episode <b>#" + episode.number + "</b>"));

    textView = view.findViewById(R.id.episodeDate);
    textView.setText(format.format(episode.date));

    ProgressBar progressBar = view.findViewById(R.id.episodeProgress);
    progressBar.setScaleY(5f);
    episode.setProgress(progressBar);

    ImageButton stopView = view.findViewById(R.id.rowStopBtn);

    if (episode.caching) {
      progressBar.setVisibility(ProgressBar.VISIBLE);
      progressBar.setProgress(episode.currentProgress);
      stopView.setVisibility(View.VISIBLE);
    } else {
      progressBar.setVisibility(ProgressBar.GONE);
      stopView.setVisibility(View.GONE);
    }

    ImageButton downloadView = view.findViewById(R.id.rowDownloadBtn);
    // Buttons inside a ListView row are made non-focusable so the row itself still receives item
    // clicks.
    downloadView.setFocusable(false);

    ImageButton audioView = view.findViewById(R.id.audioCached);
    audioView.setEnabled(false);
    audioView.setFocusable(false);

    // Cached takes precedence over caching: a cached episode shows the audio icon, dimmed to 0.4
    // when expired; one being cached shows neither button; otherwise download shows only with a
    // network.
    if (episode.isCached()) {
      downloadView.setVisibility(View.GONE);
      audioView.setVisibility(View.VISIBLE);
      audioView.setAlpha(episode.info != null && episode.info.expired ? 0.4f : 1f);
    } else if (episode.caching) {
      downloadView.setVisibility(View.GONE);
      audioView.setVisibility(View.GONE);
    } else {
      if (Utilities.hasNetwork(context)) {
        downloadView.setVisibility(View.VISIBLE);
      } else {
        downloadView.setVisibility(View.GONE);
      }
      audioView.setVisibility(View.GONE);
    }

    if (episode.unread) {
      view.setBackgroundColor(0xffffffcc);   // Unread
    } else {
      view.setBackgroundColor(0xffffffff);  // Read
    }

    // Applied last, so Offline mode or lack of access hides the download button even when the
    // branches above showed it.
    if (application.getMode() == NisApplication.Mode.Offline || !access) {
      downloadView.setVisibility(View.GONE);
    }

    // Listeners are replaced on every bind so a recycled row acts on its current episode.
    stopView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        episode.stopCache();
      }
    });
    downloadView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        episode.cache(getContext());
      }
    });

    return view;
  }

  private final boolean access;
  private final Episodes episodes;
  private final Context context;
  private final NisApplication application;
}

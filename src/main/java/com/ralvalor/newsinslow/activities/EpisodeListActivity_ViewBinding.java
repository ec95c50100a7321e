/*
 * Binds the list screen's CM button, pager and tab layout into the activity's fields, and throws
 * at construction if an id is missing or has another type. unbind() nulls those fields. It can run
 * only once, because the target is cleared first and a second call throws.
 */
package com.ralvalor.newsinslow.activities;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.ralvalor.newsinslow.R;
import com.ralvalor.newsinslow.cm.CmButton;

public class EpisodeListActivity_ViewBinding implements Unbinder {
  private EpisodeListActivity target;

  /**
   * Ids are searched in the window's decor view, which covers the whole activity content.
   */
  public EpisodeListActivity_ViewBinding(EpisodeListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public EpisodeListActivity_ViewBinding(EpisodeListActivity target, View source) {
    this.target = target;

    target.cmButton = Utils.findRequiredViewAsType(source, R.id.cm_button, "field 'cmButton'", CmButton.class);
    target.pager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'pager'", ViewPager.class);
    target.layout = Utils.findRequiredViewAsType(source, R.id.sliding_tabs, "field 'layout'", TabLayout.class);
  }

  @Override
  public void unbind() {
    EpisodeListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cmButton = null;
    target.pager = null;
    target.layout = null;
  }
}

/*
 * Implements ButterKnife's Unbinder for CmActivity. The constructor looks up each required view by
 * id in the source view and stores it in the activity's field, and unbind() sets those fields back
 * to null. Binding must come after the layout is set, and unbind() may run only once.
 */
package com.ralvalor.newsinslow.cm;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralvalor.newsinslow.R;

/**
 * Binds CmActivity's nine views. The active-offer card's views belong to CmActivity.ViewHolder and
 * are bound by its own binding.
 */
public class CmActivity_ViewBinding implements Unbinder {
  /**
   * Kept until unbind() sets it to null. A null target means the bindings are already cleared.
   */
  private CmActivity target;

  public CmActivity_ViewBinding(CmActivity target) {
    // Uses the decor view, so the content view must be set before binding.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * findRequiredViewAsType fails when the id is not found under source or the view is not of the
   * given class. The quoted field name goes into that error message.
   */
  public CmActivity_ViewBinding(CmActivity target, View source) {
    this.target = target;

    target.networkWarning = Utils.findRequiredViewAsType(source, R.id.networkWarning, "field 'networkWarning'", TextView.class);
    target.activeOffer = Utils.findRequiredViewAsType(source, R.id.active_offer, "field 'activeOffer'", LinearLayout.class);
    target.scheduleStatus = Utils.findRequiredViewAsType(source, R.id.schedule_status, "field 'scheduleStatus'", TextView.class);
    target.scheduleDate = Utils.findRequiredViewAsType(source, R.id.schedule_date, "field 'scheduleDate'", TextView.class);
    target.scheduleTime = Utils.findRequiredViewAsType(source, R.id.schedule_time, "field 'scheduleTime'", TextView.class);
    target.list = Utils.findRequiredViewAsType(source, R.id.cmListView, "field 'list'", ListView.class);
    target.swipeLayout = Utils.findRequiredViewAsType(source, R.id.swipe_container, "field 'swipeLayout'", SwipeRefreshLayout.class);
    target.scheduleLayout = Utils.findRequiredViewAsType(source, R.id.schedule, "field 'scheduleLayout'", LinearLayout.class);
    target.noOffers = Utils.findRequiredViewAsType(source, R.id.no_offers, "field 'noOffers'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    CmActivity target = this.target;
    // A repeated unbind() throws rather than silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so this binding no longer holds the
    // activity.
    this.target = null;

    // Setting each bound field to null lets the activity stop holding its views once the binding
    // is cleared.
    target.networkWarning = null;
    target.activeOffer = null;
    target.scheduleStatus = null;
    target.scheduleDate = null;
    target.scheduleTime = null;
    target.list = null;
    target.swipeLayout = null;
    target.scheduleLayout = null;
    target.noOffers = null;
  }
}

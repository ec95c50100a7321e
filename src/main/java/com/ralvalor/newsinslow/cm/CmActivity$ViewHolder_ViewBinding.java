/*
 * Binds the views of one active-offer card to the fields of a CmActivity.ViewHolder and wires
 * three clickable views to its onView, onCancelOffer and onPerform handlers. The constructor looks
 * up each view by id under the given root, and Butter Knife's required lookups throw if a view is
 * missing or of the wrong type. It keeps the three clicked views so that unbind can later detach
 * their listeners. unbind may run only once: it clears the holder's fields and every listener the
 * constructor set, and a second call throws.
 */
package com.ralvalor.newsinslow.cm;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.ralvalor.newsinslow.R;

public class CmActivity$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being filled; unbind sets this to null, which marks the bindings as cleared.
   */
  private CmActivity.ViewHolder target;

  /**
   * Kept only so that unbind can remove the listener set on this view; the same applies to the two
   * fields below.
   */
  private View viewOnClick;

  private View cancelOnClick;

  private View performingOnClick;

  @UiThread
  public CmActivity$ViewHolder_ViewBinding(final CmActivity.ViewHolder target, View source) {
    this.target = target;

    View view;
    target.heading = Utils.findRequiredViewAsType(source, R.id.hello_offer_heading, "field 'heading'", TextView.class);
    target.headingEpisode = Utils.findRequiredViewAsType(source, R.id.hello_offer_heading_episode, "field 'headingEpisode'", TextView.class);
    // The view is fetched once, then cast for the field and also used as the click target, so the
    // field and the listener refer to the same widget.
    view = Utils.findRequiredView(source, R.id.view, "field 'view' and method 'onView'");
    target.view = Utils.castView(view, R.id.view, "field 'view'", ImageView.class);
    viewOnClick = view;
    // Butter Knife's debouncing listener calls doClick, which only forwards to the holder's
    // handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onView();
      }
    });
    target.role = Utils.findRequiredViewAsType(source, R.id.role, "field 'role'", TextView.class);
    target.roleAvatar = Utils.findRequiredViewAsType(source, R.id.roleAvatar, "field 'roleAvatar'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.cancel, "field 'cancel' and method 'onCancelOffer'");
    target.cancel = Utils.castView(view, R.id.cancel, "field 'cancel'", FloatingActionButton.class);
    cancelOnClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelOffer();
      }
    });
    target.status = Utils.findRequiredViewAsType(source, R.id.status, "field 'status'", TextView.class);
    // The field is named click although its id is performing; the error text names both the field
    // and the handler.
    view = Utils.findRequiredView(source, R.id.performing, "field 'click' and method 'onPerform'");
    target.click = Utils.castView(view, R.id.performing, "field 'click'", TextView.class);
    performingOnClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPerform();
      }
    });
    target.rp = Utils.findRequiredViewAsType(source, R.id.role_play_1, "field 'rp'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CmActivity.ViewHolder target = this.target;
    // A second unbind call throws here instead of touching fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.heading = null;
    target.headingEpisode = null;
    target.view = null;
    target.role = null;
    target.roleAvatar = null;
    target.cancel = null;
    target.status = null;
    target.click = null;
    target.rp = null;

    // Removing the listeners drops the views' references to the holder held by the anonymous
    // listeners.
    viewOnClick.setOnClickListener(null);
    viewOnClick = null;
    cancelOnClick.setOnClickListener(null);
    cancelOnClick = null;
    performingOnClick.setOnClickListener(null);
    performingOnClick = null;
  }
}

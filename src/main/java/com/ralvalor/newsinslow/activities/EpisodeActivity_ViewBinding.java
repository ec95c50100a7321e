/*
 * Binds views from the episode screen's layout into the activity's fields, and wires click
 * listeners on three buttons to activity methods. The constructor finds each view by id and throws
 * if an id is missing or the view has the wrong type. unbind() later nulls those fields and
 * detaches the listeners. The three view references are kept only so unbind() can clear their
 * listeners. unbind() can run once, since a second call throws.
 */
package com.ralvalor.newsinslow.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralvalor.newsinslow.R;
import com.ralvalor.newsinslow.cm.CmButton;
import com.ralvalor.newsinslow.cm.perform.TooltipTextView;
import com.ralvalor.newsinslow.common.ScrollableView;

public class EpisodeActivity_ViewBinding implements Unbinder {
  private EpisodeActivity target;

  private View btnCmView;

  private View btnFontDecreaseView;

  private View btnFontIncreaseView;

  /**
   * Uses the window's decor view as the root, so ids are searched across the whole activity
   * window.
   */
  public EpisodeActivity_ViewBinding(EpisodeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public EpisodeActivity_ViewBinding(final EpisodeActivity target, View source) {
    this.target = target;

    View view;
    // The quoted description names the field and method in the exception thrown when the id is not
    // in the layout.
    view = Utils.findRequiredView(source, R.id.btnCm, "field 'btnCm' and method 'cmClicked'");
    target.btnCm = Utils.castView(view, R.id.btnCm, "field 'btnCm'", ImageView.class);
    btnCmView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a quick double tap does not call
    // cmClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.cmClicked();
      }
    });
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollable_view, "field 'scrollView'", ScrollableView.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", LinearLayout.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TooltipTextView.class);
    target.advancedStory = Utils.findRequiredViewAsType(source, R.id.advanced_story, "field 'advancedStory'", TooltipTextView.class);
    target.cmButton = Utils.findRequiredViewAsType(source, R.id.cm_button, "field 'cmButton'", CmButton.class);
    target.tlWrap = Utils.findRequiredViewAsType(source, R.id.tooltip_language_wrapper, "field 'tlWrap'", LinearLayout.class);
    target.tlSpinner = Utils.findRequiredViewAsType(source, R.id.tooltip_language, "field 'tlSpinner'", Spinner.class);
    // The font buttons get only click handlers, so no activity field holds them and unbind() does
    // not null one.
    view = Utils.findRequiredView(source, R.id.btnFontDecrease, "method 'onFontDecrease'");
    btnFontDecreaseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onFontDecrease();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnFontIncrease, "method 'onFontIncrease'");
    btnFontIncreaseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onFontIncrease();
      }
    });
  }

  @Override
  public void unbind() {
    EpisodeActivity target = this.target;
    // The target is cleared before the fields are, so a repeated unbind fails here instead of
    // touching views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnCm = null;
    target.scrollView = null;
    target.container = null;
    target.title = null;
    target.advancedStory = null;
    target.cmButton = null;
    target.tlWrap = null;
    target.tlSpinner = null;

    // The anonymous listeners hold the activity, so they are removed to stop the views keeping it
    // reachable after unbinding.
    btnCmView.setOnClickListener(null);
    btnCmView = null;
    btnFontDecreaseView.setOnClickListener(null);
    btnFontDecreaseView = null;
    btnFontIncreaseView.setOnClickListener(null);
    btnFontIncreaseView = null;
  }
}

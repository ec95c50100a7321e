/*
 * Wires the rate dialog to its layout. The constructor finds the rating bar, block spinner,
 * comment field, both buttons and the block container by id and stores them in the fragment. It
 * routes skip clicks to onClose and save clicks to onSave. unbind clears those fields and
 * listeners, and it throws if the binding was already cleared.
 */
package com.ralvalor.newsinslow.cm.perform;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralvalor.newsinslow.R;
import com.ralvalor.newsinslow.common.ProgressButton;

public class FragmentRateDialog_ViewBinding implements Unbinder {
  private FragmentRateDialog target;

  private View skipView;
  private View saveView;

  public FragmentRateDialog_ViewBinding(final FragmentRateDialog target, View source) {
    this.target = target;

    // Each required lookup fails at bind time if its id is missing or the view has a different
    // type.
    target.rating = Utils.findRequiredViewAsType(source, R.id.rating, "field 'rating'", RatingBar.class);
    target.tempBlock = Utils.findRequiredViewAsType(source, R.id.temp_block_spinner, "field 'tempBlock'", Spinner.class);
    target.comment = Utils.findRequiredViewAsType(source, R.id.comment, "field 'comment'", EditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.skip, "field 'buttonSkip' and method 'onClose'");
    target.buttonSkip = Utils.castView(view, R.id.skip, "field 'buttonSkip'", ProgressButton.class);
    skipView = view;
    // Debouncing filters rapid repeated taps before they reach onClose.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClose();
      }
    });
    view = Utils.findRequiredView(source, R.id.save, "field 'buttonSave' and method 'onSave'");
    target.buttonSave = Utils.castView(view, R.id.save, "field 'buttonSave'", ProgressButton.class);
    saveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSave();
      }
    });
    target.tempBlockContainer = Utils.findRequiredViewAsType(source, R.id.temp_block, "field 'tempBlockContainer'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    FragmentRateDialog target = this.target;
    // A second unbind throws, since the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rating = null;
    target.tempBlock = null;
    target.comment = null;
    target.buttonSkip = null;
    target.buttonSave = null;
    target.tempBlockContainer = null;

    // Clearing the listeners stops the views from holding the fragment through their captured
    // target.
    skipView.setOnClickListener(null);
    skipView = null;
    saveView.setOnClickListener(null);
    saveView = null;
  }
}

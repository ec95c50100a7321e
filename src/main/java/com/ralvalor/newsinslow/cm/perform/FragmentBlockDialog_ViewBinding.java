/*
 * Wires the block dialog to its layout. The constructor looks up the comment field, the reason
 * spinner and both buttons by id, assigns them to the fragment's fields, and routes the buttons'
 * clicks to block and close. unbind reverses this by nulling the fields and listeners, and it may
 * run only once per binding.
 */
package com.ralvalor.newsinslow.cm.perform;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralvalor.newsinslow.R;
import com.ralvalor.newsinslow.common.ProgressButton;

public class FragmentBlockDialog_ViewBinding implements Unbinder {
  private FragmentBlockDialog target;

  private View blockView;
  private View cancelView;

  public FragmentBlockDialog_ViewBinding(final FragmentBlockDialog target, View source) {
    this.target = target;

    // Required lookups fail at bind time if the layout lacks the id or holds a different view
    // type.
    target.report = Utils.findRequiredViewAsType(source, R.id.comment, "field 'report'", EditText.class);
    target.spinner = Utils.findRequiredViewAsType(source, R.id.what_wend_wrong_spinner, "field 'spinner'", Spinner.class);
    View view;
    view = Utils.findRequiredView(source, R.id.block, "field 'buttonBlock' and method 'block'");
    target.buttonBlock = Utils.castView(view, R.id.block, "field 'buttonBlock'", ProgressButton.class);
    blockView = view;
    // The debouncing listener filters rapid repeated taps before calling block.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.block();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel, "field 'buttonCancel' and method 'close'");
    target.buttonCancel = Utils.castView(view, R.id.cancel, "field 'buttonCancel'", ProgressButton.class);
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close();
      }
    });
  }

  @Override
  public void unbind() {
    FragmentBlockDialog target = this.target;
    // A second unbind throws, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.report = null;
    target.spinner = null;
    target.buttonBlock = null;
    target.buttonCancel = null;

    // Removing the listeners drops the views' references to the fragment, which the listeners
    // hold.
    blockView.setOnClickListener(null);
    blockView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}

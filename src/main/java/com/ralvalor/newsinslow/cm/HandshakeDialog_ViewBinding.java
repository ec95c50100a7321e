/*
 * Binds HandshakeDialog's cancel button and timeout label from the dialog's view and sends
 * debounced cancel clicks to cancelHandshake. unbind undoes both and may run only once.
 */
package com.ralvalor.newsinslow.cm;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralvalor.newsinslow.R;
import com.ralvalor.newsinslow.common.ProgressButton;

public class HandshakeDialog_ViewBinding implements Unbinder {
  private HandshakeDialog target;

  private View cancelView;

  public HandshakeDialog_ViewBinding(HandshakeDialog target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.cancel, "field 'btnCancel' and method 'cancelHandshake'");
    target.btnCancel = Utils.castView(view, R.id.cancel, "field 'btnCancel'", ProgressButton.class);
    // Kept here because unbind clears the dialog's btnCancel before detaching this listener.
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancelHandshake();
      }
    });
    target.timeout = Utils.findRequiredViewAsType(source, R.id.timeout, "field 'timeout'", TextView.class);
  }

  @Override
  public void unbind() {
    HandshakeDialog target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnCancel = null;
    target.timeout = null;

    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}

/*
 * Binds the date picker of a SetupSlideDob from its view tree and clears it on unbind; a missing
 * or wrongly typed view with id date fails at bind time.
 */
package com.ralvalor.newsinslow.cm.profile;

import android.view.View;
import android.widget.DatePicker;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralvalor.newsinslow.R;

public class SetupSlideDob_ViewBinding implements Unbinder {
  private SetupSlideDob target;

  public SetupSlideDob_ViewBinding(SetupSlideDob target, View source) {
    this.target = target;

    target.datePicker = Utils.findRequiredViewAsType(source, R.id.date, "field 'datePicker'", DatePicker.class);
  }

  @Override
  public void unbind() {
    SetupSlideDob target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.datePicker = null;
  }
}

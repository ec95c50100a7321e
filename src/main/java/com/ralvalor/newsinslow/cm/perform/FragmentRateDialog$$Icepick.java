/*
 * Saves and restores the rate dialog's offerId and partner in the instance-state Bundle, so after
 * recreation the dialog still rates and blocks the same offer and partner. save writes the
 * parent's entries first, and restore assigns the fields before delegating to the parent.
 */
package com.ralvalor.newsinslow.cm.perform;

import android.os.Bundle;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class FragmentRateDialog$$Icepick<T extends FragmentRateDialog> extends Injector.Object<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<>();
  private static final Injector.Helper H = new Injector.Helper("com.ralvalor.newsinslow.cm.perform.FragmentRateDialog$$Icepick.", BUNDLERS);

  @SuppressWarnings({ "unchecked", "ReturnValueIgnored" })
  @Override public void restore(T target, Bundle state) {
    // The Bundle is null on first creation, and onCreateView fills the fields then.
    if (state == null) {
      return;
    }
    target.offerId = H.getString(state, "offerId");
    target.partner = H.getString(state, "partner");
    super.restore(target, state);
  }

  @SuppressWarnings({ "unchecked", "ReturnValueIgnored" })
  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    H.putString(state, "offerId", target.offerId);
    H.putString(state, "partner", target.partner);
  }
}

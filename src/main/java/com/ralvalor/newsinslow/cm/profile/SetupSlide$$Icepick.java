/*
 * Saves and restores the four @State fields of a SetupSlide (layout resource id, colour, index and
 * loaded flag) to and from a Bundle through the Icepick helper, under keys prefixed by this
 * class's full name.
 */
package com.ralvalor.newsinslow.cm.profile;

import android.os.Bundle;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class SetupSlide$$Icepick<T extends SetupSlide> extends Injector.Object<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<>();
  private static final Injector.Helper H = new Injector.Helper("com.ralvalor.newsinslow.cm.profile.SetupSlide$$Icepick.", BUNDLERS);

  @Override public void restore(T target, Bundle state) {
    // A null state means nothing was saved, so the fields keep their current values, such as the
    // colour default of -1.
    if (state == null) return;
    target.layoutResId = H.getInt(state, "layoutResId");
    target.color = H.getInt(state, "color");
    target.index = H.getInt(state, "index");
    target.loaded = H.getBoolean(state, "loaded");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    H.putInt(state, "layoutResId", target.layoutResId);
    H.putInt(state, "color", target.color);
    H.putInt(state, "index", target.index);
    H.putBoolean(state, "loaded", target.loaded);
  }
}

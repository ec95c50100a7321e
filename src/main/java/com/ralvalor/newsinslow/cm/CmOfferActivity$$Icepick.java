/*
 * Saves the activity's waitHandAccept flag into the state Bundle and reads it back on recreation,
 * under keys HELPER prefixes with this class's name, chaining to the superclass injector both
 * ways.
 */
package com.ralvalor.newsinslow.cm;

import android.os.Bundle;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class CmOfferActivity$$Icepick<T extends CmOfferActivity> extends Injector.Object<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<String, Bundler<?>>();
  private static final Injector.Helper HELPER = new Injector.Helper("com.ralvalor.newsinslow.cm.CmOfferActivity$$Icepick.", BUNDLERS);

  @Override public void restore(T target, Bundle state) {
    // Without saved state the field keeps its initial false.
    if (state == null) return;
    target.waitHandAccept = HELPER.getBoolean(state, "waitHandAccept");
    super.restore(target, state);
  }
  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    HELPER.putBoolean(state, "waitHandAccept", target.waitHandAccept);
  }
}

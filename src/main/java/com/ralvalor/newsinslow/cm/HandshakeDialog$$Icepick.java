/*
 * Saves and restores HandshakeDialog's offerId in a Bundle, chaining to the parent injector.
 */
package com.ralvalor.newsinslow.cm;

import android.os.Bundle;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class HandshakeDialog$$Icepick<T extends com.ralvalor.newsinslow.cm.HandshakeDialog> extends Injector.Object<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<String, Bundler<?>>();
  /**
   * The helper gets this class name as a key prefix, keeping these entries apart from others in
   * the same bundle.
   */
  private static final Injector.Helper H = new Injector.Helper("com.ralvalor.newsinslow.cm.HandshakeDialog$$Icepick.", BUNDLERS);

  @Override public void restore(T target, Bundle state) {
    // A null bundle means a fresh start; nothing, including the parent's state, is restored.
    if (state == null) {
      return;
    }
    target.offerId = H.getString(state, "offerId");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    H.putString(state, "offerId", target.offerId);
  }
}

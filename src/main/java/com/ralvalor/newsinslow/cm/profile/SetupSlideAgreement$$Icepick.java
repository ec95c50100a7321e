/*
 * Adds agreementOrdinal to the saved state of a SetupSlideAgreement under a key prefixed by this
 * class's name, and leaves the inherited SetupSlide fields to the parent injector.
 */
package com.ralvalor.newsinslow.cm.profile;

import android.os.Bundle;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class SetupSlideAgreement$$Icepick<T extends SetupSlideAgreement> extends SetupSlide$$Icepick<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<>();
  private static final Injector.Helper H = new Injector.Helper("com.ralvalor.newsinslow.cm.profile.SetupSlideAgreement$$Icepick.", BUNDLERS);

  @Override public void restore(T target, Bundle state) {
    if (state == null) return;
    target.agreementOrdinal = H.getInt(state, "agreementOrdinal");
    // The subclass field is read before the parent fields, while save writes the parent fields
    // first.
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    H.putInt(state, "agreementOrdinal", target.agreementOrdinal);
  }
}

/*
 * Saves the activity's two @State booleans, ftOpened and initSwitch, into a Bundle and reads them
 * back through a helper built with this class's qualified name and a bundler map. save calls the
 * superclass first and then writes both values; restore returns at once on a null bundle.
 */
package com.ralvalor.newsinslow.cm;

import android.os.Bundle;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class CmActivity$$Icepick<T extends CmActivity> extends Injector.Object<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<String, Bundler<?>>();
  private static final Injector.Helper H = new Injector.Helper("com.ralvalor.newsinslow.cm.CmActivity$$Icepick.", BUNDLERS);
  @Override public void restore(T target, Bundle state) {
    if (state == null) {
      return;
    }
    target.ftOpened = H.getBoolean(state, "ftOpened");
    target.initSwitch = H.getBoolean(state, "initSwitch");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    H.putBoolean(state, "ftOpened", target.ftOpened);
    H.putBoolean(state, "initSwitch", target.initSwitch);
  }
}

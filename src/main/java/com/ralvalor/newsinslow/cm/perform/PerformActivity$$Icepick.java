/*
 * Saves and restores a PerformActivity's fields in a Bundle through the Icepick library. save
 * writes each field under its own name and restore reads the same keys back. Offer and Script
 * values go through their own Bundler classes, which are registered in the static map the helper
 * uses. The dialog kind is stored as a Serializable and the flags as booleans.
 */
package com.ralvalor.newsinslow.cm.perform;

import android.os.Bundle;

import com.ralvalor.newsinslow.cm.Offer;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class PerformActivity$$Icepick<T extends PerformActivity> extends Injector.Object<T> {
    /**
     * Maps a field key to the Bundler that turns that value into Bundle data and back; only offer
     * and script need one.
     */
    private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<String, Bundler<?>>();

    private static final Injector.Helper H;

    static {
        BUNDLERS.put("offer", new Offer.Bundler());
        BUNDLERS.put("script", new Script.Bundler());
        // The helper gets this class name as its key prefix together with the bundler map.
        H = new Injector.Helper("com.ralvalor.newsinslow.cm.perform.PerformActivity$$Icepick.", BUNDLERS);
    }

    public void restore(T target, Bundle state) {
        // A null Bundle means there is no saved state, so every field keeps its initial value.
        if (state == null) {
            return;
        }
        target.offer = (Offer) H.getWithBundler(state, "offer");
        target.script = (Script) H.getWithBundler(state, "script");
        target.destroyed = H.getBoolean(state, "destroyed");
        target.displayDialog = (PerformActivity.DisplayDialog) H.getSerializable(state, "displayDialog");
        target.disconnected = H.getBoolean(state, "disconnected");
        target.loading = H.getBoolean(state, "loading");
        target.scriptLoadFailed = H.getBoolean(state, "scriptLoadFailed");
        target.channelLoadFailed = H.getBoolean(state, "channelLoadFailed");
        super.restore(target, state);
    }

    public void save(T target, Bundle state) {
        // The parent injector runs first, and then this class writes the PerformActivity fields.
        super.save(target, state);
        H.putWithBundler(state, "offer", target.offer);
        H.putWithBundler(state, "script", target.script);
        H.putBoolean(state, "destroyed", target.destroyed);
        H.putSerializable(state, "displayDialog", target.displayDialog);
        H.putBoolean(state, "disconnected", target.disconnected);
        H.putBoolean(state, "loading", target.loading);
        H.putBoolean(state, "scriptLoadFailed", target.scriptLoadFailed);
        H.putBoolean(state, "channelLoadFailed", target.channelLoadFailed);
    }
}

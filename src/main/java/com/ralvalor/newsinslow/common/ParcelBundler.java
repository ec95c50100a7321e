/*
 * Lets Icepick save and restore Parceler-annotated objects in a Bundle, wrapping them on put and
 * unwrapping them on get under the same key.
 */
package com.ralvalor.newsinslow.common;

import android.os.Bundle;

import icepick.Bundler;

import org.parceler.Parcels;

/**
 * Saves an @Parcel object through its $$Parcelable wrapper.
 */
public class ParcelBundler<T> implements Bundler<T> {

    @Override
    public void put(String key, T value, Bundle bundle) {
        bundle.putParcelable(key, Parcels.wrap(value));
    }

    @Override
    public T get(String key, Bundle bundle) {
        return Parcels.unwrap(bundle.getParcelable(key));
    }
}

package com.ralvalor.newsinslow.common;

import android.content.Context;

/**
 * The library's transformation with the Context-first constructors of its older API; the Context
 * is no longer needed. CornerType is the library's, inherited.
 */
public class RoundedCornersTransformation extends jp.wasabeef.glide.transformations.RoundedCornersTransformation {

    public RoundedCornersTransformation(Context context, int radius, int margin) {
        super(radius, margin);
    }

    public RoundedCornersTransformation(Context context, int radius, int margin, CornerType cornerType) {
        super(radius, margin, cornerType);
    }
}

package com.ralvalor.newsinslow.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The scrolling text area of the episode screen.
 */
public class ScrollableView extends ScrollView {
    public ScrollableView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

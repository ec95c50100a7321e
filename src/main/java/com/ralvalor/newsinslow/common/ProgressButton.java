package com.ralvalor.newsinslow.common;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * A button that shows a request is running: it is disabled and shows "..." until the request ends.
 */
public class ProgressButton extends AppCompatButton {
    private CharSequence text;

    public ProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onProgressStart() {
        text = getText();
        setEnabled(false);
        setText("...");
    }

    public void onProgressEnd() {
        setText(text);
        setEnabled(true);
    }
}

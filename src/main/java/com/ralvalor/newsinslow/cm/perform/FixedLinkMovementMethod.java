package com.ralvalor.newsinslow.cm.perform;

import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * LinkMovementMethod for selectable text, where its selection calls can throw
 * IndexOutOfBoundsException (e.g. a touch on text that was just replaced).
 */
public class FixedLinkMovementMethod extends LinkMovementMethod {
    private static FixedLinkMovementMethod instance;

    public static MovementMethod getInstance() {
        if (instance == null)
            instance = new FixedLinkMovementMethod();
        return instance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        try {
            return super.onTouchEvent(widget, buffer, event);
        } catch (IndexOutOfBoundsException e) {
            // The touch is dropped rather than crashing the screen.
            return true;
        }
    }
}

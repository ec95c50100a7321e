package com.ralvalor.newsinslow.common;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.Map;

/**
 * A text view whose HTML text holds {key} placeholders, filled in by parse.
 */
public class TooltipView extends AppCompatTextView {

    public TooltipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void parse(Map<String, String> replacements) {
        String text = getText().toString();
        for (Map.Entry<String, String> replacement : replacements.entrySet())
            text = text.replace("{" + replacement.getKey() + "}", replacement.getValue());
        setText(Utilities.fromHtml(text));
        // The text may link to pages of the server ({local}).
        setMovementMethod(LinkMovementMethod.getInstance());
    }
}

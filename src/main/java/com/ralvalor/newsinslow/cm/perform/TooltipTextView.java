/*
 * Text view that renders HTML in which each {shown=translation} marker becomes a tappable word
 * that shows a tooltip. setTooltipText converts the HTML and replaces each marker with its shown
 * part. It then attaches a ClickableSpan that carries the translation. A translation written
 * wholly as bracketed digits, such as [12], shows a fixed idiomatic-expression string instead.
 */
package com.ralvalor.newsinslow.cm.perform;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.ralvalor.newsinslow.R;
import com.ralvalor.newsinslow.common.Utilities;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TooltipTextView extends AppCompatTextView {

    private static final String CATALOG = "\\[\\d+\\]";
    /**
     * The lazy groups make each match stop at the first = and the first closing brace. Group 1 is
     * the shown text and group 2 is the translation.
     */
    private static final String TOOLTIP = "\\{(.*?)=(.*?)\\}";

    public TooltipTextView(Context context) {
        super(context);
    }

    public TooltipTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TooltipTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTooltipText(String text) {
        SpannableStringBuilder spannable = new SpannableStringBuilder(Utilities.fromHtml(text));
        // The matcher scans a snapshot of the text while the builder shrinks with each
        // replacement. Match positions are therefore shifted back by offset, the number of
        // characters removed so far.
        Matcher matcher = Pattern.compile(TOOLTIP).matcher(spannable.toString());
        int offset = 0;
        while (matcher.find()) {
            int start = matcher.start() - offset;
            int end = matcher.end() - offset;
            spannable.replace(start, end, matcher.group(1));
            end = start + matcher.group(1).length();
            // For "a {dog=perro} b {cat=gato}", the first marker has 11 characters and is replaced
            // by 3, so offset becomes 8. The second match starts at 16 in the snapshot, which maps
            // to 16-8=8 in "a dog b ".
            offset += matcher.group().length() - matcher.group(1).length();
            spannable.setSpan(createCallback(matcher.group(2)), start, end, 0);
        }

        setText(spannable);
        // ClickableSpans receive taps only when the view has a movement method that dispatches
        // them.
        setMovementMethod(new FixedLinkMovementMethod()); // activate ClickableSpans
    }

    private ClickableSpan createCallback(final String translation) {

        return new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (translation.matches(CATALOG)) {
                    Utilities.tooltip(getContext(), getContext().getString(R.string.idiomatic_expression));
                } else {
                    Utilities.tooltip(getContext(), translation);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Shows tooltip words in the tooltip colour without the default link underline.
                ds.setUnderlineText(false);
                ds.setColor(ContextCompat.getColor(getContext(), R.color.tooltip));
            }
        };
    }
}

/*
 * Checks that TooltipTextView shows each {word=tip} group as just its word, made a clickable span
 * whose click toasts the tip, and that a tip written as a bracketed number toasts the
 * idiomatic-expression string instead.
 */
package com.ralvalor.newsinslow.cm.perform;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.text.Spanned;
import android.text.style.ClickableSpan;

import com.ralvalor.newsinslow.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TooltipTextViewTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static ClickableSpan[] spans(TooltipTextView view) {
        // Assumes that setTooltipText leaves a Spanned as the text, and gathers the ClickableSpans
        // over its whole length.
        return ((Spanned) view.getText()).getSpans(0, view.length(), ClickableSpan.class);
    }

    @Test
    public void tooltipsBecomeTappableWords() {
        TooltipTextView view = new TooltipTextView(context);
        view.setTooltipText("{a=b} x {c=d}");
        // {a=b} x {c=d} gives a x c: each group shows the part before =, and the text between
        // groups stays as it is.
        assertEquals("a x c", view.getText().toString());
        Spanned text = (Spanned) view.getText();
        ClickableSpan[] words = spans(view);
        assertEquals(2, words.length);
        assertEquals("a", text.subSequence(text.getSpanStart(words[0]), text.getSpanEnd(words[0])).toString());
        assertEquals("c", text.subSequence(text.getSpanStart(words[1]), text.getSpanEnd(words[1])).toString());

        // Clicking the second span toasts d, its own tip, not b from the first group.
        words[1].onClick(view);
        assertEquals("d", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void catalogReferenceShowsIdiomaticExpression() {
        TooltipTextView view = new TooltipTextView(context);
        view.setTooltipText("{Tomaten auf den Augen=[12]}");
        spans(view)[0].onClick(view);
        assertEquals(context.getString(R.string.idiomatic_expression), ShadowToast.getTextOfLatestToast());
    }
}

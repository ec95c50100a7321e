/*
 * Checks that OfferAdapter rebinds a recycled row: the row made for offer "a" is reused for "b",
 * and its holder then opens "b". The offers come from TestCm.start, and the theme is set on the
 * activity before any view is inflated.
 */
package com.ralvalor.newsinslow.cm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.ralvalor.newsinslow.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OfferAdapterTest {
    @Test
    public void recycledRowOpensItsNewOffer() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        activity.setTheme(R.style.AppTheme);
        OfferAdapter adapter = new OfferAdapter(activity, TestCm.start(TestCm.offer("a"), TestCm.offer("b")).offers);
        View row = adapter.getView(0, null, new FrameLayout(activity));
        // Passing row as convertView reuses its ViewHolder, which must now point at the second
        // offer.
        adapter.getView(1, row, new FrameLayout(activity));
        // Called as ButterKnife calls it, without its debounce that spans tests.
        ((OfferAdapter.ViewHolder) row.getTag()).onView();
        // The started intent carries the offer id in its "offer" extra.
        assertEquals("b", shadowOf(activity).getNextStartedActivity().getStringExtra("offer"));
    }
}

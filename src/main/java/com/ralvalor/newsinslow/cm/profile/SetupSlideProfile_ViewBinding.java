/*
 * Binds the language spinner, the three rating bars, the rating table and the heading text of a
 * SetupSlideProfile, and wires spinner selection to update. Each view is looked up by id with a
 * required lookup, so an absent view or one of the wrong type fails while binding. unbind clears
 * every bound field, removes the selection listener and may be called only once.
 */
package com.ralvalor.newsinslow.cm.profile;

import android.view.View;
import android.widget.AdapterView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralvalor.newsinslow.R;

public class SetupSlideProfile_ViewBinding implements Unbinder {
  private SetupSlideProfile target;

  private View languagesSpinnerView;

  public SetupSlideProfile_ViewBinding(final SetupSlideProfile target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.language_spinner, "field 'languagesSpinner' and method 'update'");
    target.languagesSpinner = Utils.castView(view, R.id.language_spinner, "field 'languagesSpinner'", Spinner.class);
    // The spinner is kept here so unbind can detach its listener after the target's field is
    // cleared.
    languagesSpinnerView = view;
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View itemView, int position, long id) {
        // Every selection change reruns update, which refreshes the native language and the
        // visibility of the rating table.
        target.update();
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {
      }
    });
    target.ratingListening = Utils.findRequiredViewAsType(source, R.id.rating_listening, "field 'ratingListening'", RatingBar.class);
    target.ratingReading = Utils.findRequiredViewAsType(source, R.id.rating_reading, "field 'ratingReading'", RatingBar.class);
    target.ratingSpeaking = Utils.findRequiredViewAsType(source, R.id.rating_speaking, "field 'ratingSpeaking'", RatingBar.class);
    target.tableRating = Utils.findRequiredView(source, R.id.table_rating, "field 'tableRating'");
    target.rateYour = Utils.findRequiredViewAsType(source, R.id.rate_your, "field 'rateYour'", TextView.class);
  }

  @Override
  public void unbind() {
    SetupSlideProfile target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.languagesSpinner = null;
    target.ratingListening = null;
    target.ratingReading = null;
    target.ratingSpeaking = null;
    target.tableRating = null;
    target.rateYour = null;

    ((AdapterView<?>) languagesSpinnerView).setOnItemSelectedListener(null);
    languagesSpinnerView = null;
  }
}

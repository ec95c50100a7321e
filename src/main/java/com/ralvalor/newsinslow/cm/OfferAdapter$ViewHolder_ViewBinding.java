/*
 * Connects an OfferAdapter.ViewHolder to the views of one list row in the way Butter Knife does.
 * The constructor looks up each view by id, fails if it is absent or of the wrong type, and sets
 * it on the holder. Two of those views also get click listeners that call the holder's onView and
 * onAcceptOffer. unbind reverses all of this and may run only once per binding.
 */
package com.ralvalor.newsinslow.cm;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.ralvalor.newsinslow.R;

public class OfferAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value is how a second unbind is detected.
   */
  private OfferAdapter.ViewHolder target;

  /**
   * The two clickable views are kept so that unbind can remove their listeners after the holder's
   * fields have been cleared.
   */
  private View viewTarget;

  private View startTarget;

  public OfferAdapter$ViewHolder_ViewBinding(OfferAdapter.ViewHolder target, View source) {
    this.target = target;

    View view;
    target.username = Utils.findRequiredViewAsType(source, R.id.username, "field 'username'", TextView.class);
    target.heading = Utils.findRequiredViewAsType(source, R.id.hello_offer_heading, "field 'heading'", TextView.class);
    target.headingEpisode = Utils.findRequiredViewAsType(source, R.id.hello_offer_heading_episode, "field 'headingEpisode'", TextView.class);
    // Looked up as a plain View first, so the same reference can be cast for the holder field and
    // also given the click listener.
    view = Utils.findRequiredView(source, R.id.view, "field 'view' and method 'onView'");
    target.view = Utils.castView(view, R.id.view, "field 'view'", ImageView.class);
    viewTarget = view;
    // The debouncing listener ignores further clicks until the main thread has moved on, so a
    // quick double tap runs onView once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onView();
      }
    });
    target.languageRating = Utils.findRequiredViewAsType(source, R.id.language_rating, "field 'languageRating'", LinearLayout.class);
    target.rateMyLang = Utils.findRequiredViewAsType(source, R.id.rate_my_lang, "field 'rateMyLang'", TextView.class);
    target.readScore = Utils.findRequiredViewAsType(source, R.id.readScore, "field 'readScore'", RatingBar.class);
    target.listenScore = Utils.findRequiredViewAsType(source, R.id.listenScore, "field 'listenScore'", RatingBar.class);
    target.speakScore = Utils.findRequiredViewAsType(source, R.id.speakScore, "field 'speakScore'", RatingBar.class);
    target.nativeLanguage = Utils.findRequiredViewAsType(source, R.id.native_language, "field 'nativeLanguage'", TextView.class);
    target.conversationHistory = Utils.findRequiredViewAsType(source, R.id.conversation_history, "field 'conversationHistory'", TextView.class);
    target.role = Utils.findRequiredViewAsType(source, R.id.role, "field 'role'", TextView.class);
    target.partnerRole = Utils.findRequiredViewAsType(source, R.id.partnerRole, "field 'partnerRole'", TextView.class);
    target.roleAvatar = Utils.findRequiredViewAsType(source, R.id.roleAvatar, "field 'roleAvatar'", ImageView.class);
    target.partnerRoleAvatar = Utils.findRequiredViewAsType(source, R.id.partnerRoleAvatar, "field 'partnerRoleAvatar'", ImageView.class);
    // Same pattern for the start button, whose click starts a handshake through onAcceptOffer.
    view = Utils.findRequiredView(source, R.id.start, "field 'start' and method 'onAcceptOffer'");
    target.start = Utils.castView(view, R.id.start, "field 'start'", FloatingActionButton.class);
    startTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAcceptOffer();
      }
    });
    target.rp1 = Utils.findRequiredViewAsType(source, R.id.role_play_1, "field 'rp1'", LinearLayout.class);
    target.rp2 = Utils.findRequiredViewAsType(source, R.id.role_play_2, "field 'rp2'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    OfferAdapter.ViewHolder target = this.target;
    // A cleared binding has a null target, so a second call throws instead of touching the views
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the holder's fields stops it from keeping the row's views alive.
    target.username = null;
    target.heading = null;
    target.headingEpisode = null;
    target.view = null;
    target.languageRating = null;
    target.rateMyLang = null;
    target.readScore = null;
    target.listenScore = null;
    target.speakScore = null;
    target.nativeLanguage = null;
    target.conversationHistory = null;
    target.role = null;
    target.partnerRole = null;
    target.roleAvatar = null;
    target.partnerRoleAvatar = null;
    target.start = null;
    target.rp1 = null;
    target.rp2 = null;

    // Listeners are removed too, because they capture the holder and would still call it on a tap.
    viewTarget.setOnClickListener(null);
    viewTarget = null;
    startTarget.setOnClickListener(null);
    startTarget = null;
  }
}

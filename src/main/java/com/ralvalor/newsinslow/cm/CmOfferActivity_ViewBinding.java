/*
 * Wires the offer screen's views to CmOfferActivity. The constructor looks up each required view
 * by id, casts it into the activity's matching field, and hooks five of them to the activity's
 * handlers; unbind later reverses both. The root searched is the activity's decor view unless a
 * source view is passed in. Clickable views are also kept in this object's own fields, because
 * unbind still needs them after the activity's fields are cleared. Construction must follow
 * setting the layout, and unbind may run only once.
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

public class CmOfferActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  private CmOfferActivity target;

  /**
   * This and the next four fields hold the clickable views so unbind can detach their listeners.
   */
  private View viewView;

  private View cancelView;

  private View startView;

  private View rejectView;

  private View acceptView;

  public CmOfferActivity_ViewBinding(CmOfferActivity target) {
    // Uses the window's decor view as root, so any view inside the activity's content can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  public CmOfferActivity_ViewBinding(final CmOfferActivity target, View source) {
    this.target = target;

    View view;
    // Each findRequiredViewAsType throws an exception naming the field if the id is absent from
    // the layout or the view has another type, so removing one of these ids from the layout breaks
    // construction.
    target.networkWarning = Utils.findRequiredViewAsType(source, R.id.networkWarning, "field 'networkWarning'", TextView.class);
    target.timeout = Utils.findRequiredViewAsType(source, R.id.timeout, "field 'timeout'", TextView.class);
    target.heading = Utils.findRequiredViewAsType(source, R.id.hello_offer_heading, "field 'heading'", TextView.class);
    target.headingEpisode = Utils.findRequiredViewAsType(source, R.id.hello_offer_heading_episode, "field 'headingEpisode'", TextView.class);
    // The untyped view is fetched first because it is needed three times: for the cast field, for
    // the kept field and for setting the listener.
    view = Utils.findRequiredView(source, R.id.view, "field 'view' and method 'onView'");
    target.view = Utils.castView(view, R.id.view, "field 'view'", ImageView.class);
    viewView = view;
    // Debounced, so a rapid double tap reaches onView once rather than twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onView();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel, "field 'cancel' and method 'onCancelOffer'");
    target.cancel = Utils.castView(view, R.id.cancel, "field 'cancel'", FloatingActionButton.class);
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelOffer();
      }
    });
    // The start button goes to onAcceptOffer, while the accept button below goes to
    // onAcceptHandshake, so button and handler names do not line up.
    view = Utils.findRequiredView(source, R.id.start, "field 'start' and method 'onAcceptOffer'");
    target.start = Utils.castView(view, R.id.start, "field 'start'", FloatingActionButton.class);
    startView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAcceptOffer();
      }
    });
    view = Utils.findRequiredView(source, R.id.reject, "field 'reject' and method 'onReject'");
    target.reject = Utils.castView(view, R.id.reject, "field 'reject'", FloatingActionButton.class);
    rejectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onReject();
      }
    });
    view = Utils.findRequiredView(source, R.id.accept, "field 'accept' and method 'onAcceptHandshake'");
    target.accept = Utils.castView(view, R.id.accept, "field 'accept'", FloatingActionButton.class);
    acceptView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAcceptHandshake();
      }
    });
    target.rolePlayLayout = Utils.findRequiredViewAsType(source, R.id.role_play_info, "field 'rolePlayLayout'", LinearLayout.class);
    target.userInfo = Utils.findRequiredViewAsType(source, R.id.userInfo, "field 'userInfo'", LinearLayout.class);
    target.languageRating = Utils.findRequiredViewAsType(source, R.id.language_rating, "field 'languageRating'", LinearLayout.class);
    target.rateMyLang = Utils.findRequiredViewAsType(source, R.id.rate_my_lang, "field 'rateMyLang'", TextView.class);
    target.readScore = Utils.findRequiredViewAsType(source, R.id.readScore, "field 'readScore'", RatingBar.class);
    target.listenScore = Utils.findRequiredViewAsType(source, R.id.listenScore, "field 'listenScore'", RatingBar.class);
    target.speakScore = Utils.findRequiredViewAsType(source, R.id.speakScore, "field 'speakScore'", RatingBar.class);
    target.nativeLanguage = Utils.findRequiredViewAsType(source, R.id.native_language, "field 'nativeLanguage'", TextView.class);
    target.conversationHistory = Utils.findRequiredViewAsType(source, R.id.conversation_history, "field 'conversationHistory'", TextView.class);
    target.role = Utils.findRequiredViewAsType(source, R.id.role, "field 'role'", TextView.class);
    target.partnerRole = Utils.findRequiredViewAsType(source, R.id.partnerRole, "field 'partnerRole'", TextView.class);
    target.partnerWouldBe = Utils.findRequiredViewAsType(source, R.id.partner_would_be, "field 'partnerWouldBe'", TextView.class);
    target.roleAvatar = Utils.findRequiredViewAsType(source, R.id.roleAvatar, "field 'roleAvatar'", ImageView.class);
    target.partnerRoleAvatar = Utils.findRequiredViewAsType(source, R.id.partnerRoleAvatar, "field 'partnerRoleAvatar'", ImageView.class);
    target.username = Utils.findRequiredViewAsType(source, R.id.username, "field 'username'", TextView.class);
  }

  @Override
  public void unbind() {
    CmOfferActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's fields drops its references to the views after the layout is torn
    // down.
    target.networkWarning = null;
    target.timeout = null;
    target.heading = null;
    target.headingEpisode = null;
    target.view = null;
    target.cancel = null;
    target.start = null;
    target.reject = null;
    target.accept = null;
    target.rolePlayLayout = null;
    target.userInfo = null;
    target.languageRating = null;
    target.rateMyLang = null;
    target.readScore = null;
    target.listenScore = null;
    target.speakScore = null;
    target.nativeLanguage = null;
    target.conversationHistory = null;
    target.role = null;
    target.partnerRole = null;
    target.partnerWouldBe = null;
    target.roleAvatar = null;
    target.partnerRoleAvatar = null;
    target.username = null;

    // Listeners are removed through the kept views, since the activity's fields were nulled above.
    viewView.setOnClickListener(null);
    viewView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
    startView.setOnClickListener(null);
    startView = null;
    rejectView.setOnClickListener(null);
    rejectView = null;
    acceptView.setOnClickListener(null);
    acceptView = null;
  }
}

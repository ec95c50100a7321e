/*
 * Feeds a ListView with one row per offer from an Offers collection. The adapter reads from a list
 * snapshot that notifyDataSetChanged refreshes, so that call must follow any change to Offers.
 * getView reuses rows through a ViewHolder kept in each row's tag and fills the row from the
 * offer, its dialog and its profile. Offers in handshake show grey, lose the start button and
 * cannot be selected. From a row the user can start a handshake on the server, preview the dialog
 * in PerformActivity, or open the owner's history in HistoryActivity.
 */
package com.ralvalor.newsinslow.cm;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.ralvalor.newsinslow.R;
import com.ralvalor.newsinslow.application.GlideApp;
import com.ralvalor.newsinslow.application.NisApplication;
import com.ralvalor.newsinslow.cm.history.HistoryActivity;
import com.ralvalor.newsinslow.cm.perform.PerformActivity;
import com.ralvalor.newsinslow.cm.profile.Profile;
import com.ralvalor.newsinslow.common.RoundedCornersTransformation;
import com.ralvalor.newsinslow.common.Utilities;
import com.ralvalor.newsinslow.server.HttpTaskDesc;
import com.ralvalor.newsinslow.server.Server;
import com.ralvalor.newsinslow.server.ServerCallbackString;

import java.util.ArrayList;

class OfferAdapter extends BaseAdapter {

	private final Context context;
	private final Offers offers;
	/**
	 * Snapshot taken from offers in notifyDataSetChanged; getCount and getItem read only this
	 * list, never offers itself.
	 */
	private ArrayList<Offer> offerList;

	OfferAdapter(Context context, Offers offers) {
		this.context = context;
		this.offers = offers;

		// Called here to fill offerList, which getCount needs before the list first asks for rows.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return offerList.size();
	}

	@Override
	public Offer getItem(int position) {
		return offerList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id names a slot rather than a particular offer.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		final Offer offer = getItem(position);

		if (offer == null)
			return null;

		ViewHolder holder;

		// A null view means no row can be reused, so one is inflated and its holder kept in the
		// tag. Otherwise the holder comes from the tag of the recycled row.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.cm_list_row, parent, false);
			holder = new ViewHolder(view, offer);
			view.setTag(holder);
		}
		else
			holder = (ViewHolder) view.getTag();
		// A recycled row now shows this offer, so its buttons must act on it.
		holder.offer = offer;

		// Service accounts see the offer's user here; displayProfile sets this text again for
		// offers that have a profile.
		if (((NisApplication)context.getApplicationContext()).user.isCmServiceAccount()) {
			holder.username.setText(offer.user);
			holder.username.setVisibility(View.VISIBLE);
		}
		else
			holder.username.setVisibility(View.GONE);

		if (offer.isHandshake()) {
			// Opaque grey marks an offer whose handshake has begun. INVISIBLE keeps the start
			// button's space, so the row layout does not shift.
			view.setBackgroundColor(0xFFAAAAAA);
			holder.start.setVisibility(View.INVISIBLE);
		}
		else {
			view.setBackgroundColor(0xFFFFFFFF);
			holder.start.setVisibility(View.VISIBLE);
		}

		int number = offer.dialog.number;
		String section = offer.dialog.getSection();
		String episodeHeading = context.getString(R.string.episode_and_section, number, section);

		holder.headingEpisode.setText(episodeHeading);

		if (offer.isRolePlay())
			displayRolePlay(holder, offer);
		else
			displayConversation(holder);

		displayProfile(holder, offer);

		return view;
	}

	@Override
	public boolean isEnabled(int position) {
		// Rows in handshake cannot be selected, matching their hidden start button.
		return ! getItem(position).isHandshake();
	}

	@Override
	public void notifyDataSetChanged() {
		// The snapshot is refreshed before observers are told, so the rows they ask for come from
		// the new list.
		offerList = offers.getAsArrayList();
		super.notifyDataSetChanged();
	}

	static class ViewHolder {
		@BindView(R.id.username) TextView username;
		@BindView(R.id.hello_offer_heading) TextView heading = null;
		@BindView(R.id.hello_offer_heading_episode) TextView headingEpisode = null;
		@BindView(R.id.view) ImageView view = null;
		@BindView(R.id.language_rating) LinearLayout languageRating = null;

		@BindView(R.id.rate_my_lang) TextView rateMyLang = null;
		@BindView(R.id.readScore) RatingBar readScore = null;
		@BindView(R.id.listenScore) RatingBar listenScore = null;
		@BindView(R.id.speakScore) RatingBar speakScore = null;

		@BindView(R.id.native_language) TextView nativeLanguage = null;
		@BindView(R.id.conversation_history) TextView conversationHistory = null;

		@BindView(R.id.role) TextView role = null;
		@BindView(R.id.partnerRole) TextView partnerRole = null;
		@BindView(R.id.roleAvatar) ImageView roleAvatar = null;
		@BindView(R.id.partnerRoleAvatar) ImageView partnerRoleAvatar = null;

		@BindView(R.id.start) FloatingActionButton start = null;

		@BindView(R.id.role_play_1) LinearLayout rp1 = null;
		@BindView(R.id.role_play_2) LinearLayout rp2 = null;

		/**
		 * The offer the row currently shows; getView replaces it on every bind.
		 */
		private Offer offer;

		ViewHolder(View view, Offer offer) {
			this.offer = offer;
			ButterKnife.bind(this, view);
		}

		@OnClick(R.id.start)
		void onAcceptOffer() {
			// The context comes from the bound ImageView, because the holder keeps no context of
			// its own.
			final NisApplication nis = (NisApplication)view.getContext().getApplicationContext();
			final Cm cm = nis.cm;
			// Kept for the reply, which may come after the row has been recycled.
			final Offer offer = this.offer;

			if (Utilities.connectionDown(view.getContext(), cm))
				return;

			// A non-zero result is a string resource id and is shown as the refusal message.
			int problem = offer.hasAccess(cm, nis.user);

			if (problem != 0) {
				Toast.makeText(nis, problem, Toast.LENGTH_SHORT).show();
				return;
			}

			HttpTaskDesc request = cm.createRequest("offer/startHandshake");
			request.setJson(offer, "offer");

			// The button stays disabled until the server replies, so this row cannot send the same
			// request twice.
			start.setEnabled(false);

			Server.addTask(request, new ServerCallbackString() {
				@Override
				public void run() {
					start.setEnabled(true);

					// A null response means the request failed. On success the offer is marked as
					// started from this device.
					if (response == null)
						Toast.makeText(nis, "Could not start the handshake", Toast.LENGTH_LONG).show();
					else {
						offer.thisDevice = true;
						Utilities.beep();
					}
				}});
		}

		@OnClick(R.id.view)
		void onView() {
			Cm cm = ((NisApplication)view.getContext().getApplicationContext()).cm;

			if (Utilities.connectionDown(view.getContext(), cm))
				return;

			Intent intent = new Intent(view.getContext(), PerformActivity.class);
			intent.putExtra("preview", true);
			// Only the offer's id travels in the intent, together with the preview flag set to
			// true.
			intent.putExtra("offer", offer.id);

			view.getContext().startActivity(intent);
		}

	}

	private void displayProfile(ViewHolder holder, final Offer offer) {
		final Profile profile = offer.profile;

		if (profile == null)
			return;

		final NisApplication nis = (NisApplication)context.getApplicationContext();

		// Native speakers hide the self-rating block. Others see three star ratings, where
		// intValue drops any fraction of a score before it becomes a star count.
		if (! profile.nativeSpeaker) {
			holder.languageRating.setVisibility(View.VISIBLE);

			holder.rateMyLang.setText(context.getString(R.string.i_rate_my_lang_as, nis.constants.LANGUAGE));
			holder.readScore.setRating(profile.readingScore.intValue());
			holder.listenScore.setRating(profile.listeningScore.intValue());
			holder.speakScore.setRating(profile.speakingScore.intValue());
		}
		else
			holder.languageRating.setVisibility(View.GONE);

		String nativeLanguageText = context.getString(R.string.native_language, profile.nativeLanguage);
		holder.nativeLanguage.setText(Utilities.fromHtml(nativeLanguageText));

		if (offer.conversations > 0) {
			int conversations = offer.conversations;
			// getQuantityString picks the plural form from the count and also formats the count
			// into the text, which is why conversations is passed twice.
			String talkedBefore = context.getResources().getQuantityString(R.plurals.talked_before, conversations, conversations);

			SpannableStringBuilder sb = new SpannableStringBuilder(talkedBefore);

			ClickableSpan cs = new ClickableSpan() {
                @Override
                public void onClick(View textView) {
                    onHistory(offer);
                }
            };

            // The link covers the text from offset 10 to the end, so every translation of
            // talked_before must be at least ten characters long, or setSpan throws.
            sb.setSpan(cs, 10, talkedBefore.length(), 0);

            holder.conversationHistory.setText(sb);
            // LinkMovementMethod is what lets the clickable span receive taps in the TextView.
            holder.conversationHistory.setMovementMethod(LinkMovementMethod.getInstance());
		}
		else
			holder.conversationHistory.setText(context.getString(R.string.never_talked));

		// For service accounts this replaces the username text set in getView with the partner's
		// name, as seen from the signed-in user.
		if (nis.user.isCmServiceAccount()) {
			holder.username.setVisibility(View.VISIBLE);
			String usernameText = context.getString(R.string.username_s, offer.getPartner(nis.cm));
			holder.username.setText(Utilities.fromHtml(usernameText));
		}
		else
			holder.username.setVisibility(View.GONE);
	}

	private void displayRolePlay(ViewHolder holder, Offer offer) {
		Cm cm = ((NisApplication)context.getApplicationContext()).cm;

		holder.heading.setText(context.getString(R.string.hello_offer_heading, "practice dialog"));

		holder.rp1.setVisibility(View.VISIBLE);
		holder.rp2.setVisibility(View.VISIBLE);

		holder.role.setText(offer.getMyRole(cm));
		holder.partnerRole.setText(offer.getPartnerRole(cm));

		// A corner radius of 6 dp, converted to pixels for this screen.
		int radius = Utilities.dp2px(context, 6.0F);

		String url = cm.avatar.getUrl(offer.getMyRole(cm));
		// Glide loads each avatar asynchronously, tied to the lifecycle of the row's view.
		GlideApp
				.with(holder.view)
				.load(url)
				.transform(new RoundedCornersTransformation(context, radius, 0))
				.into(holder.roleAvatar);

		url = cm.avatar.getUrl(offer.getPartnerRole(cm));
		GlideApp
				.with(holder.view)
				.load(url)
				.transform(new RoundedCornersTransformation(context, radius, 0))
				.into(holder.partnerRoleAvatar);
	}

	private void displayConversation(ViewHolder holder) {
		holder.heading.setText(context.getString(R.string.hello_offer_heading, "discuss topic"));
		// INVISIBLE rather than GONE keeps the role-play rows' space in the layout.
		holder.rp1.setVisibility(View.INVISIBLE);
		holder.rp2.setVisibility(View.INVISIBLE);
	}

	private void onHistory(final Offer offer) {
		// History needs the network; without it a short toast appears and nothing opens.
		if (! Utilities.hasNetwork(context)) {
			Toast.makeText(context, R.string.no_network, Toast.LENGTH_SHORT).show();
			return;
		}

		Intent intent = new Intent(context, HistoryActivity.class);
		// The history asked for is always that of the offer's owner, whoever is signed in.
		intent.putExtra("user", offer.user);

		context.startActivity(intent);
	}

}

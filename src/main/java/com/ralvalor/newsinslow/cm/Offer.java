/*
 * Holds one offer, marked for Parceler, and answers questions about it relative to the user signed
 * in to a Cm. Ownership checks compare usernames case-insensitively against user and, when asked,
 * against participants; the role, partner and profile getters pick a side from that test. update
 * merges a newer copy into this one, including its device-local transient fields. hasAccess turns
 * the user's levels into 0 or a refusal string resource.
 */
package com.ralvalor.newsinslow.cm;

import com.ralvalor.newsinslow.R;
import com.ralvalor.newsinslow.application.User;
import com.ralvalor.newsinslow.cm.profile.Profile;
import com.ralvalor.newsinslow.common.ParcelBundler;

import java.util.Arrays;

import org.parceler.Parcel;

@Parcel
public class Offer {
	public String id;
	public String user;
	public String state;
	String []participants;
	public String source;
	transient long offerTimeout;
	transient long handshakeStart;
	public transient long performingTimeout;
	public Dialog dialog;
	transient int conversations;
	public transient Profile profile;
	transient Profile participantProfile;

	transient boolean thisDevice = false;	// Set once this device has started the handshake for this offer

	/**
	 * Merges a fresh copy. State and participants are taken when they differ, counters and
	 * timeouts only when positive, and objects only when non-null, so a copy that lacks them never
	 * clears local values. Id, user, source and thisDevice are left as they are.
	 */
	public void update(Offer offer) {
		if (! state.equals(offer.state))
			state = offer.state;

		if (! Arrays.equals(participants, offer.participants))
			participants = offer.participants;

		if (offer.conversations > 0)
			conversations = offer.conversations;

		if (offer.handshakeStart > 0)
			handshakeStart = offer.handshakeStart;

		if (offer.offerTimeout > 0)
			offerTimeout = offer.offerTimeout;

		if (offer.performingTimeout > 0)
			performingTimeout = offer.performingTimeout;

		if (offer.dialog != null)
			dialog = offer.dialog;

		if (offer.profile != null)
			profile = offer.profile;

		if (offer.participantProfile != null)
			participantProfile = offer.participantProfile;
	}

	/**
	 * For example, username "Ana" matches user "ana". With inParticipants true, a match in
	 * participants is enough even when someone else owns the offer.
	 */
	public boolean isMine (Cm cm, boolean inParticipants) {
		String username = cm.getUsername().toLowerCase();

		if (inParticipants)
			for (String participant : participants)
				if (participant.toLowerCase().equals(username))
					return true;

		return user.toLowerCase().equals(username);
	}

	public String getMyRole (Cm cm) {
		return isMine(cm, false) ? dialog.role : dialog.partnerRole;
	}

	public String getPartner(Cm cm) {
		String partner;

		// The owner's partner is the first participant, or null while the array is empty.
		if (isMine(cm, false))
			partner = participants.length > 0 ? participants[0] : null;
		else
			partner = user;

		return partner;
	}

	public boolean isConversation() {
		return dialog.role.equals("1");
	}

	/**
	 * Returns 0 when the user may take this offer, else the id of a message string. For example,
	 * in the Intermediate version a user with main but not silver gets level_low_ge for a grammar
	 * or expressions dialog, whatever the general result. In other versions those two sections
	 * return 0 only with advanced+.
	 */
	public int hasAccess(Cm cm, User user) {

		boolean greenyellow = dialog.section.equals("grammar") || dialog.section.equals("expressions");

		int problem = R.string.level_low;

		if (cm.version == Cm.Version.Intermediate) {
			if (! user.hasLevel("main")) {
				if (! user.hasLevel("audio")) {
					if (! greenyellow && user.hasLevel("advanced+"))
						problem = R.string.level_low_advanced_plus;
					else if (user.hasLevel("advanced"))
						problem = R.string.level_low_advanced;
				}
			}
			else
				problem = 0;

			if (greenyellow) {
				if (user.hasLevel("silver"))
					return 0;
				else if (user.hasLevel("main"))
					return R.string.level_low_ge;
			}
		}
		else {
			if (! user.isAdvanced()) {
				if (user.hasLevel("audio"))
					problem = R.string.level_low_intermediate;
			}
			else
				problem = 0;

			if (greenyellow)
				return user.hasLevel("advanced+") ? 0 : R.string.level_low_ge;
		}

		return problem;
	}

	boolean isPerforming() {
		return state.equals("performing");
	}

	boolean isHandshake() {
		// A handshake means someone has joined but the offer is not yet performing.
		return participants.length > 0 && ! isPerforming();
	}

	boolean iAmParticipant(Cm cm) {
		return isMine(cm, true) && ! isMine(cm, false);
	}

	String getPartnerRole(Cm cm) {
		return isMine(cm, false) ? dialog.partnerRole : dialog.role;
	}

	Profile getPartnerProfile(Cm cm) {
		// For the owner, the partner profile exists only once a participant is listed.
		return isMine(cm, false) ? (participants.length > 0 ? participantProfile : null) : profile;
	}

	boolean isRolePlay() {
		return ! isConversation();
	}

	boolean isAvailable() {
		return state.equals("available");
	}

	public static class Bundler extends ParcelBundler<Offer> {}

	/**
	 * Carries only the id, under the name offer, and the source, as a small JSON body.
	 */
	public static class JsonOfferIdSource {
		String offer;
		String source;

		public JsonOfferIdSource(Offer offer) {
			this.offer = offer.id;
			this.source = offer.source;
		}
	}
}

package com.ralvalor.newsinslow.cm;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralvalor.newsinslow.R;
import com.ralvalor.newsinslow.application.NisApplication;
import com.ralvalor.newsinslow.server.Server;
import com.ralvalor.newsinslow.server.ServerCallbackGson;
import com.ralvalor.newsinslow.tasks.Task;

import java.util.ArrayList;
import java.util.Date;

/**
 * The offers of one Cm: loaded from the CM server ("offers") and kept current by the Pusher events
 * of the channel "offers-" + source. Every change is broadcast as Cm.EVENT_UPDATE.
 */
public class Offers
{
	private static final int NOTIFICATION_HANDSHAKE = 134964;
	static final int NOTIFICATION_EXTEND = 134965;

	static class JsonOffers
	{
		Offer[] offers;
		int handshakeTimeout;
	}

	private final Cm cm;
	private final Handler main = new Handler(Looper.getMainLooper());
	private ArrayList<Offer> offers = new ArrayList<>();
	private int keyTimeout = 0;
	private boolean handshakeShown = false;
	private long extendShown = 0;		// offerTimeout of the offer the extend notice was posted for

	// Set by Cm whenever the connection is not up: events sent meanwhile were missed.
	Date lostConnection;

	Offers(Cm cm)
	{
		this.cm = cm;
	}

	void initialise()
	{
		String channel = "offers-" + cm.getSource();
		bind(channel, "offer-update", false);
		bind(channel, "offer-delete", true);
		keyTimeout = Task.add(checkTimeout, 1000, -1, true);
	}

	void destroy()
	{
		Task.remove(keyTimeout);
		keyTimeout = 0;
		notifyHandshake(false);
		NotificationManagerCompat.from(cm.getApplication()).cancel(NOTIFICATION_EXTEND);
	}

	/**
	 * Without force the list is reloaded only when the connection was lost since the last load,
	 * as Pusher does not replay the events missed meanwhile.
	 */
	void update(boolean force)
	{
		if (!force && lostConnection == null) return;
		lostConnection = null;
		Server.addTask(cm.createRequest("offers"), new ServerCallbackGson()
		{
			@Override
			public void run()
			{
				// Replies reaching a destroyed list are dropped.
				if (cm.offers != Offers.this) return;
				JsonOffers json = getGson(JsonOffers.class);
				if (json == null)
				{
					// The list stays as it was and the next connection reloads it.
					lostConnection = new Date();
					return;
				}
				cm.setOfferTimeout(json.handshakeTimeout);
				// Offers missing from the reply are gone.
				ArrayList<Offer> list = new ArrayList<>();
				for (Offer offer : json.offers)
					list.add(merge(offer));
				offers = list;
				changed();
			}
		});
	}

	/**
	 * Offers still open to take.
	 */
	int getOfferCount()
	{
		int count = 0;
		for (Offer offer : offers)
			if (offer.isAvailable()) count++;
		return count;
	}

	/**
	 * The offer the user owns or takes part in, or null.
	 */
	Offer getActiveOffer()
	{
		for (Offer offer : offers)
			if (offer.isMine(cm, true)) return offer;
		return null;
	}

	public Offer getOffer(String id)
	{
		for (Offer offer : offers)
			if (offer.id.equals(id)) return offer;
		return null;
	}

	/**
	 * Matched by id, as the list may hold a newer object for the offer. With available, the offer
	 * must also still be open to take.
	 */
	public boolean hasOffer(Offer offer, boolean available)
	{
		Offer known = getOffer(offer.id);
		return known != null && (!available || known.isAvailable());
	}

	public void removeOffer(Offer offer)
	{
		if (offers.remove(getOffer(offer.id))) changed();
	}

	/**
	 * A copy, since events change the list while an adapter reads its snapshot.
	 */
	ArrayList<Offer> getAsArrayList()
	{
		return new ArrayList<>(offers);
	}

	/**
	 * Tells the user that someone has joined their offer, or takes that notice away.
	 */
	public void notifyHandshake(boolean show)
	{
		handshakeShown = show;
		if (show) notice(NOTIFICATION_HANDSHAKE, getActiveOffer(), "Someone wants to take your offer", "Accept or reject the handshake");
		else NotificationManagerCompat.from(cm.getApplication()).cancel(NOTIFICATION_HANDSHAKE);
	}

	// A known offer is updated in place, so screens holding the object see the change.
	private Offer merge(Offer offer)
	{
		Offer known = getOffer(offer.id);
		if (known == null) return offer;
		known.update(offer);
		return known;
	}

	private void changed()
	{
		Offer active = getActiveOffer();
		boolean handshake = active != null && active.isMine(cm, false) && active.isHandshake();
		// Posted once when the handshake begins, not again on each change during it.
		if (handshake != handshakeShown) notifyHandshake(handshake);
		LocalBroadcastManager.getInstance(cm.getApplication()).sendBroadcast(new Intent(Cm.EVENT_UPDATE));
	}

	/**
	 * Each event carries one offer; a deleted one needs only its id.
	 */
	private void bind(String channel, String event, final boolean delete)
	{
		cm.getPusher().bind(channel, event, new ServerCallbackGson()
		{
			@Override
			public void run()
			{
				final Offer offer = getGson(Offer.class);
				// Events come on Pusher's thread; the list is only touched on the main one.
				main.post(new Runnable()
				{
					@Override
					public void run()
					{
						if (cm.offers != Offers.this || offer == null) return;
						if (delete) offers.remove(getOffer(offer.id));
						else if (merge(offer) == offer) offers.add(offer);
						changed();
					}
				});
			}
		});
	}

	/**
	 * Both notices open the offer's screen.
	 */
	private void notice(int id, Offer offer, String title, String text)
	{
		NisApplication application = cm.getApplication();
		Intent intent = new Intent(application, CmOfferActivity.class);
		intent.putExtra("offer", offer.id);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(application, NisApplication.CHANNEL_ID)
				.setSmallIcon(R.drawable.notification)
				.setContentTitle(title)
				.setContentText(text)
				.setAutoCancel(true)
				.setContentIntent(PendingIntent.getActivity(application, id, intent, PendingIntent.FLAG_UPDATE_CURRENT));
		NotificationManagerCompat.from(application).notify(id, builder.build());
	}

	// Under a minute before the user's open offer times out, the same point at which
	// CmOfferActivity offers to extend it (and, while open, clears this notice), it is posted once
	// for each timeout.
	private final Runnable checkTimeout = new Runnable()
	{
		@Override
		public void run()
		{
			Offer active = getActiveOffer();
			if (active != null && active.isMine(cm, false) && active.isAvailable() && active.offerTimeout != extendShown
					&& active.offerTimeout - new Date().getTime() < 60000)
			{
				extendShown = active.offerTimeout;
				notice(NOTIFICATION_EXTEND, active, "Your offer will time out soon", "Open it to extend it");
			}
		}
	};
}

package com.ralvalor.newsinslow.cm;

import android.os.Handler;
import android.os.Looper;

import com.pusher.client.Pusher;
import com.pusher.client.channel.Channel;
import com.pusher.client.channel.PusherEvent;
import com.pusher.client.channel.SubscriptionEventListener;
import com.pusher.client.connection.ConnectionEventListener;
import com.pusher.client.connection.ConnectionState;
import com.pusher.client.connection.ConnectionStateChange;
import com.ralvalor.newsinslow.server.ServerCallbackGson;

import java.util.HashMap;

/**
 * The Pusher connection of one Cm. Connection changes reach Cm on the main thread, since Cm
 * touches app state; bound events are delivered on Pusher's own thread.
 */
public class PusherSocket
{
	private final Cm cm;
	private final Pusher pusher;
	private final Handler main = new Handler(Looper.getMainLooper());
	private boolean initialised = false;
	private Channel conference;
	// Pusher unbinds by listener, so the conference's listeners are kept by event.
	private final HashMap<String, SubscriptionEventListener> listeners = new HashMap<>();

	PusherSocket(Cm cm, String key)
	{
		this.cm = cm;
		pusher = new Pusher(key);
	}

	void init()
	{
		pusher.connect(new ConnectionEventListener()
		{
			@Override
			public void onConnectionStateChange(final ConnectionStateChange change)
			{
				main.post(new Runnable()
				{
					@Override
					public void run()
					{
						onState(change.getCurrentState());
					}
				});
			}

			@Override
			public void onError(final String message, String code, Exception e)
			{
				main.post(new Runnable()
				{
					@Override
					public void run()
					{
						cm.onError(message);
					}
				});
			}
		});
	}

	void stop()
	{
		pusher.disconnect();
	}

	public void subscribeConference(String name)
	{
		conference = pusher.subscribe(name);
	}

	public void unsubscribeConference()
	{
		// Nothing was subscribed when the channel never loaded.
		if (conference != null) pusher.unsubscribe(conference.getName());
		conference = null;
	}

	/**
	 * Binds an event of the conference channel; the callback gets the event's data on Pusher's
	 * thread.
	 */
	public void bind(String event, ServerCallbackGson callback)
	{
		SubscriptionEventListener listener = listener(callback);
		listeners.put(event, listener);
		conference.bind(event, listener);
	}

	public void unbind(String event)
	{
		SubscriptionEventListener listener = listeners.remove(event);
		if (listener != null) conference.unbind(event, listener);
	}

	/**
	 * Binds an event of any channel, subscribing to it first if needed. These bindings last as long
	 * as the socket.
	 */
	void bind(String channel, String event, ServerCallbackGson callback)
	{
		Channel subscribed = pusher.getChannel(channel);
		if (subscribed == null) subscribed = pusher.subscribe(channel);
		subscribed.bind(event, listener(callback));
	}

	private static SubscriptionEventListener listener(final ServerCallbackGson callback)
	{
		return new SubscriptionEventListener()
		{
			@Override
			public void onEvent(PusherEvent event)
			{
				callback.set(event.getData());
				callback.run();
			}
		};
	}

	private void onState(ConnectionState state)
	{
		if (state == ConnectionState.CONNECTED)
		{
			// Offers bind their events here, before Connected loads the list, so no change falls
			// between the two.
			if (!initialised)
			{
				initialised = true;
				cm.onPusherInit();
			}
			cm.setState(Cm.State.Connected);
		}
		else if (state == ConnectionState.RECONNECTING) cm.setState(Cm.State.ConnectingPusher);
		else if (state == ConnectionState.DISCONNECTED) cm.setState(Cm.State.Disconnected);
	}
}

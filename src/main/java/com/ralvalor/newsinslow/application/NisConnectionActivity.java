/*
 * Tells subclasses of network changes only while they are resumed. The receiver is registered in
 * onResume and unregistered in onPause, and each broadcast calls onConnectionChanged with the
 * state read by Utilities.hasNetwork.
 */
package com.ralvalor.newsinslow.application;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.ralvalor.newsinslow.common.Utilities;

/**
 * An activity told about network changes while it is resumed.
 */
public abstract class NisConnectionActivity extends NisActivity
{
	private final BroadcastReceiver connectivity = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// The intent's extras are not read; the current state is taken from the context
			// instead.
			onConnectionChanged(Utilities.hasNetwork(context));
		}
	};

	@Override
	protected void onResume()
	{
		super.onResume();
		registerReceiver(connectivity, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// This pairs with the registration in onResume, because unregistering a receiver that is
		// not registered throws IllegalArgumentException.
		unregisterReceiver(connectivity);
	}

	protected abstract void onConnectionChanged(boolean isConnected);
}

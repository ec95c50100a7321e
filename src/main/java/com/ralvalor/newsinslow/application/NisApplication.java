package com.ralvalor.newsinslow.application;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.ralvalor.newsinslow.AdvEpisodes;
import com.ralvalor.newsinslow.EpisodePlayer;
import com.ralvalor.newsinslow.Episodes;
import com.ralvalor.newsinslow.cm.Cm;
import com.ralvalor.newsinslow.cm.CmService;
import com.ralvalor.newsinslow.settings.Settings;

public class NisApplication extends Application
{
	// More than one notification channel might be used; these are channels
	// for *notifications* only, not for playing, downloading and suchlike.
	public static final String CHANNEL_ID         = "notification_channel";
	private static final String TAG               = "com.ralvalor.newsinslow.application.NisApplication";

	// The mode the app is running in.
	public enum Mode { Normal,Trial,Offline, Demo }
	private Mode mode = Mode.Trial;

	public DynConstants     constants;
	public Settings         settings;
	public Episodes         episodes;
	public AdvEpisodes      advEpisodes;
	
	public Cm.Version cmVersion = null;

	// Content manager used by the app to retrieve app content. Null if not currently in use.
	@Nullable public Cm cm;

	// Member to implement a timer.
	private Handler handler;

	// Used when the app goes into the background or calls for content that it doesn't
	// have. It waits for a while to see if more content is wanted before closing.
	private final Runnable cmTimed = new Runnable() {
		// Runs on the main looper. While an offer is active it re-arms through stopCmTimed, so cm
		// stays up in steps of 0.5 s plus SECONDS_TO_EXIT_CM.
		public void run() {

			if ( cm == null)
				return;

			// If no more content to download, stop.
			// If more content, just wait another SECONDS_TO_EXIT_CM seconds.
			if (cm.getActiveOffer() == null)
				stopCmSync();
			else stopCmTimed();
		}
	};

	// Note: we use two different measures of time: a short 1/2 second delay before the
	// timer starts, and the longer timing period of SECONDS_TO_EXIT_CM before cm is closed
	// once it isn't needed. Resuming an activity cancels both.
	private final Runnable cmStartTimed = new Runnable() {
		public void run() {
			// 60 s * 1000 = 60000 ms.
			handler.postDelayed(cmTimed,Constants.SECONDS_TO_EXIT_CM*1000);
		}
	};

	public User user;
	public Mode getMode() { return mode; }

	@Override
	public void onCreate()
	{
		super.onCreate();

		// Things that need to be done the same whether starting from scratch or
		// restarting the app after closing it for some reason.
		constants   = new DynConstants(this);
		settings    = new Settings(this);
		user        = new User(this);

		// Sets up the list of available translations.
		if (constants.PROGRAMME.equals("nse"))
		{
			// CAUTION: THE TOOLTIP SCRIPT MUST READ THE SAME LANGUAGES AS YOU HAVE PUT BELOW.
			// Note that although the key will be a language name, the value should be a
			// language code.
			Languages.languages.put("Arabic","ar");
			Languages.languages.put("Mandarin","zh");
			Languages.languages.put("Spanish","es");
			Languages.languages.put("Russian","ru");

			if ( settings.tooltipLanguage != null )
				Languages.setLanguage(settings.tooltipLanguage);
		}

		episodes = new Episodes(this);

		if ( constants.ADVANCED )
			advEpisodes = new AdvEpisodes(this);

		// A policy built with no detect calls turns off every VM policy check.
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build() );

		// Notification channels exist only from Android 8 (O).
		if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
			this.createChannel();

		// Start the episode player service.
		startService(new Intent(this,EpisodePlayer.class));

		// Both timers post through this handler.
		handler = new Handler(Looper.getMainLooper());
	}

	@RequiresApi(api = Build.VERSION_CODES.O)
	private void createChannel() {
		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// IMPORTANCE_LOW with a null sound keeps notifications silent. A created channel keeps
		// these settings, so changing them needs a new CHANNEL_ID.
		NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "Notifications", NotificationManager.IMPORTANCE_LOW);
		channel.setDescription("All notifications");
		channel.setShowBadge(false);
		channel.setLockscreenVisibility( Notification.VISIBILITY_PUBLIC);
		channel.setSound( null, null);
		nm.createNotificationChannel(channel);
	}

	// Start the content manager service.
	public void startCm(Cm.Version version) {
		// force: whether to force starting of new instance of content even if just started.
		startCm(version,false);
	}

	public void startCm(Cm.Version version, final boolean force) {

		if (! constants.CM )
			return;

		// This runnable will be called by main thread but cmVersion is used in
		// in the main thread too and they may both try to access it.
		// However because everything is running on the main thread, they won't
		// happen at the same time so this should be safe.
		new Handler(Looper.getMainLooper()).post(new Runnable(){
			@Override
			public void run() {
				// Asking again for the same version without force does nothing. Otherwise the
				// running service is stopped first, so only one CmService runs.
				if ( force || cmVersion != version ) {

					stopCmSync();

					cmVersion = version;
					Intent intent = new Intent( NisApplication.this, CmService.class);
					startService(intent);
				}
			}
		});
	}

	// Stops the content service ASAP.
	public void stopCm() {
		// Posting lets any thread call this, while stopCmSync still runs on the main thread.
		new Handler(Looper.getMainLooper()).post(new Runnable(){
			@Override
			public void run() {
				stopCmSync();
			}
		});
	}

	// Stops the content manager in a few moments.
	public void stopCmTimed() {

		if (! constants.CM )
			return;

		// If no instance of content manager, it's been stopped anyway.
		if ( cm == null )
			return;

		// The 500 ms delay lets the next activity resume and cancel the stop before the long timer
		// is queued.
		handler.postDelayed(cmStartTimed,500);
	}

	public void cancelCmStopping() {
		// Remove any pending stop timers from the message queue.
		handler.removeCallbacks(cmStartTimed);
		// Both must go, because the stop may be waiting in either stage.
		handler.removeCallbacks(cmTimed);
	}

	// Do not call this directly from any thread other than main, use stopCm() instead.
	// This will be called by both stopCm() and cmTimed.
	private void stopCmSync() {
		// Return if already stopped.
		if ( cmVersion == null )
			return;

		// Clearing cm makes cmTimed, onResume and onPause see no manager.
		cm = null;
		cmVersion = null;
		stopService(new Intent( this, CmService.class));
	}
}

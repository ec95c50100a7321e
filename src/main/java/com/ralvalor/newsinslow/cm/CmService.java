/*
 * Runs as a foreground service that owns the app's Cm object and keeps a status notification up to
 * date. On create it registers for local "cm-update-event" broadcasts and posts the notification.
 * It then either builds, initialises and publishes a Cm on the application, or stops itself when
 * the application has no cmVersion. Each broadcast reads the Cm's connection state and active
 * offer, picks the notification text and reposts the same notification. On destroy it unregisters,
 * removes the notification and destroys the Cm.
 */
package com.ralvalor.newsinslow.cm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralvalor.newsinslow.R;
import com.ralvalor.newsinslow.application.NisApplication;

public class CmService extends Service
{
  /**
   * One id is shared by startForeground and notify, so each update replaces the foreground
   * notification instead of adding another.
   */
  private static final int NOTIFICATION = 133915;
  private static final String TAG = CmService.class.getName();

  private Cm cm;
  private NotificationCompat.Builder builder;

  @Override
  public void onCreate() {
    super.onCreate();

    IntentFilter filter = new IntentFilter("cm-update-event");
    // Registered before the Cm is created, so broadcasts sent from then on reach the receiver.
    LocalBroadcastManager.getInstance(this).registerReceiver(cmReceiver, filter);

    builder = new NotificationCompat.Builder(this, "notification_channel")
        .setSmallIcon(R.drawable.notification)
        .setContentTitle("Speaking Studio")
        .setContentText("Launching...");

    // Goes foreground before the cmVersion check, so the notification appears even on the stopSelf
    // path; onDestroy removes it again.
    enableForeground();

    if (getNisApplication().cmVersion != null)
      startCm();
    else
      stopSelf();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    LocalBroadcastManager.getInstance(this).unregisterReceiver(cmReceiver);
    disableForeground();
    // stopCm tolerates a null cm, which is the case after onCreate took the stopSelf path.
    stopCm();
  }

  private void enableForeground() {
    startForeground(NOTIFICATION, builder.build());
  }

  private void disableForeground() {
    stopForeground(true);
  }

  @Override
  public IBinder onBind(Intent intent) {
    // Started only, never bound: returning null refuses binding.
    return null;
  }

  private void startCm() {
    cm = new Cm(getNisApplication());
    cm.initialise();
    // Published on the application so other code, such as HandshakeDialog's getCm, reaches this
    // same instance.
    getNisApplication().cm = cm;
  }

  private void stopCm() {
    if (cm != null) {
      cm.destroy();
      cm = null;
    }
  }

  private NisApplication getNisApplication() {
    return (NisApplication) super.getApplication();
  }

  private PendingIntent getIntent()
  {
    Intent intent = new Intent(this, CmActivity.class);
    intent.putExtra("doSwitch", true);
    // FLAG_CANCEL_CURRENT replaces any earlier PendingIntent for this request, so the extra on the
    // new intent is the one delivered.
    return PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
  }

  private final BroadcastReceiver cmReceiver = new BroadcastReceiver()
  {
    @Override
    public void onReceive(Context context, Intent intent)
    {
      // Broadcasts that arrive before startCm or after stopCm are ignored.
      if (cm == null) return;

      Cm.State state = cm.connectionState;
      if (state == null)
        return;

      Offer offer = cm.getActiveOffer();

      // Offer detail is shown only while connected; in every other case the state's own
      // description is the text.
      if (state == Cm.State.Connected && offer != null) {
        if (offer.isPerforming()) {
          builder.setContentText("You are performing!");
        } else if (offer.isHandshake()) {
          builder.setContentText("You are handshaking");
        } else {
          builder.setContentText("Awaiting someone to start your offer...");
        }
      } else {
        builder.setContentText(state.desc);
      }

      // Tapping opens CmActivity only while connected; in other states a null content intent makes
      // the tap do nothing.
      builder.setContentIntent(state == Cm.State.Connected ? getIntent() : null);
      Notification notification = builder.build();

      NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
      if (notificationManager != null) {
        notificationManager.notify(NOTIFICATION, notification);
      }
    }
  };
}

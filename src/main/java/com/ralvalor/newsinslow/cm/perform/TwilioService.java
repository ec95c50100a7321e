/*
 * Wraps a Twilio Client Device for one channel and reports connection state to a
 * SimpleConnectionListener on the main thread. init initialises the Twilio SDK if needed, then
 * creates the device from the channel's token. It points incoming calls at PerformActivity and,
 * when the channel asks for it, places an outgoing call. The current Connection is stored when a
 * call connects and cleared when it disconnects. destroy drops all calls and releases the device;
 * the presence and listening callbacks do nothing.
 */
package com.ralvalor.newsinslow.cm.perform;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ralvalor.newsinslow.cm.Cm;
import com.twilio.client.Connection;
import com.twilio.client.ConnectionListener;
import com.twilio.client.Device;
import com.twilio.client.DeviceListener;
import com.twilio.client.PresenceEvent;
import com.twilio.client.Twilio;

import java.util.HashMap;
import java.util.Map;

public class TwilioService implements DeviceListener, ConnectionListener {

  private final Cm cm;

  interface SimpleConnectionListener {
   public void onConnecting();
   public void onConnected();
   public void onDisconnected();
  }
  /**
   * May be null; it is set by the caller and read when each callback fires.
   */
  SimpleConnectionListener listener;

  public TwilioService(Cm cm) {
    this.cm = cm;
  }

  private static final String TAG = TwilioService.class.getName();
  private Device device;
  private Connection connection;

  /**
   * This is set before the SDK finishes initialising, so it records that init was requested, not
   * that a device exists.
   */
  boolean initialised = false;

  @Override
  public void onPresenceChanged(Device device, PresenceEvent event) {
  }

  @Override
  public void onStartListening(Device device) {
  }

  @Override
  public void onStopListening(Device device) {
  }

  @Override
  public void onStopListening(Device device, int error, String message) {
  }

  @Override
  public boolean receivePresenceEvents(Device device) {
    return false;
  }

  @Override
  public void onConnecting(Connection conn) {
    // Each callback is posted to the main looper so the listener runs on the UI thread.
    if (listener != null)
      new Handler(Looper.getMainLooper()).post(new Runnable() {
        @Override
        public void run() {
          listener.onConnecting();
        }
      });
  }

  @Override
  public void onConnected(Connection conn) {
    connection = conn;
    if (listener != null)
      new Handler(Looper.getMainLooper()).post(new Runnable() {
        @Override
        public void run() {
          listener.onConnected();
        }
      });
  }

  @Override
  public void onDisconnected(Connection conn) {
    connection = null;
    if (listener != null)
      new Handler(Looper.getMainLooper()).post(new Runnable() {
        @Override
        public void run() {
          listener.onDisconnected();
        }
      });
  }

  @Override
  public void onDisconnected(Connection connection, int reason, String message) {
    this.connection = null;
    if (listener != null)
      new Handler(Looper.getMainLooper()).post(new Runnable() {
        @Override
        public void run() {
          // The listener is checked again inside run because it may be cleared between posting and
          // running.
          if (listener != null) {
            listener.onDisconnected();
          }
        }
      });
  }

  public Connection getConnection() {
    return connection;
  }

  void init(final Channel channel) {
    initialised = true;
    // If the SDK is already initialised, the device is created during this call. Otherwise it is
    // created later in onInitialized, and device stays null until then.
    if (!Twilio.isInitialized()) {
      Twilio.initialize(cm.getApplication(), new Twilio.InitListener() {
        @Override
        public void onInitialized() {
          initDevice(channel);
        }

        @Override
        public void onError(Exception e) {

        }
      });
    } else {
      initDevice(channel);
    }
  }

  public void destroy() {
    Log.d(TAG, "Destroying Twilio");
    // The null check lets destroy run before the device exists, and lets it be called again after
    // a release.
    if (device != null) {
      device.disconnectAll();
      device.release();
      device = null;
    }
  }

  /**
   * This method is called when intent for device is received.
   */
  void onEvent(Intent intent) {
    // A call is accepted only when the intent carries both the device and the connection. Removing
    // the extras means the same intent, handled again, finds nothing and accepts nothing.
    Device device = intent.getParcelableExtra(Device.EXTRA_DEVICE);
    Connection connection = intent.getParcelableExtra(Device.EXTRA_CONNECTION);
    if (connection != null && device != null) {
      intent.removeExtra(Device.EXTRA_DEVICE);
      intent.removeExtra(Device.EXTRA_CONNECTION);
      connection.accept();
    }
  }

  /**
   * Connects a call to the channel's target.
   */
  private void call(Channel channel) {
    Map<String, String> parameters = new HashMap<String, String>();
    parameters.put("target", channel.target);
    // The direct flag is sent as the text "true" or "false".
    parameters.put("direct", String.valueOf(channel.direct));
    device.connect(parameters, this);
  }

  private void initDevice(Channel channel) {
    device = Twilio.createDevice(channel.token, this);
    Intent intent = new Intent(cm.getApplication(), PerformActivity.class);
    // Request code 0 with FLAG_UPDATE_CURRENT reuses a matching existing PendingIntent and updates
    // it, instead of adding another one.
    PendingIntent pendingIntent = PendingIntent.getActivity(cm.getApplication(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    device.setIncomingIntent(pendingIntent);
    if (channel.initiateCall) {
      call(channel);
    }
  }
}

// Stand-in for the Twilio Client library: only the members this project calls. It places no real
// calls: a connection counts as connected at once, and no call ever comes in.
package com.twilio.client;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Map;

/**
 * Parcelable because incoming-call intents carry it; none is ever sent here.
 */
public class Device implements Parcelable {
    public static final String EXTRA_DEVICE = "com.twilio.client.EXTRA_DEVICE";
    public static final String EXTRA_CONNECTION = "com.twilio.client.EXTRA_CONNECTION";

    private Connection connection;

    public void setIncomingIntent(PendingIntent intent) {
        // No call comes in, so the intent is never sent.
    }

    public Connection connect(Map<String, String> parameters, ConnectionListener listener) {
        connection = new Connection(listener);
        listener.onConnecting(connection);
        connection.state = Connection.State.CONNECTED;
        listener.onConnected(connection);
        return connection;
    }

    public void disconnectAll() {
        if (connection != null) {
            connection.state = Connection.State.DISCONNECTED;
            connection.listener.onDisconnected(connection);
            connection = null;
        }
    }

    public void release() {
        // Nothing is held beyond the connection.
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}

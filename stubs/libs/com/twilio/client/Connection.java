// Stand-in for the Twilio Client library: only the members this project calls. It carries no
// audio; muting only changes the flag.
package com.twilio.client;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable because incoming-call intents carry it; none is ever sent here.
 */
public class Connection implements Parcelable {
    public enum State {
        CONNECTING,
        CONNECTED,
        DISCONNECTED
    }

    final ConnectionListener listener;
    State state = State.CONNECTING;
    private boolean muted;

    Connection(ConnectionListener listener) {
        this.listener = listener;
    }

    public void accept() {
        // Only incoming connections wait for accept, and none comes in.
    }

    public boolean isMuted() {
        return muted;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public State getState() {
        return state;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}

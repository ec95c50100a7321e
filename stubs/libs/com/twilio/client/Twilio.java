// Stand-in for the Twilio Client library: only the members this project calls. The voice service
// cannot be had here, so it places no real calls.
package com.twilio.client;

import android.content.Context;

public class Twilio {
    private static boolean initialized;

    public interface InitListener {
        void onInitialized();

        void onError(Exception e);
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void initialize(Context context, InitListener listener) {
        initialized = true;
        listener.onInitialized();
    }

    /**
     * The token is not checked, and no presence or incoming calls are reported to the listener.
     */
    public static Device createDevice(String capabilityToken, DeviceListener listener) {
        return new Device();
    }
}

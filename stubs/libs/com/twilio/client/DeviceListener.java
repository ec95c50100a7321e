// Stand-in for the Twilio Client library: only the members this project calls.
package com.twilio.client;

public interface DeviceListener {
    void onPresenceChanged(Device device, PresenceEvent event);

    void onStartListening(Device device);

    void onStopListening(Device device);

    void onStopListening(Device device, int error, String message);

    boolean receivePresenceEvents(Device device);
}

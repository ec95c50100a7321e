// Stand-in for the Twilio Client library: only the members this project calls.
package com.twilio.client;

/**
 * Presence of other clients; never reported here.
 */
public class PresenceEvent {
}

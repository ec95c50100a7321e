/*
 * Holds a call target with two flags and a token, and derives a conference name from the target by
 * replacing characters outside an allowed set with underscores.
 */
package com.ralvalor.newsinslow.cm.perform;

class Channel {
    public String target;
    boolean direct;
    boolean initiateCall;
    String token;

    String getConferenceName() {
        return target.replaceAll("[^\\w=-@,.;]", "_");
    }
}

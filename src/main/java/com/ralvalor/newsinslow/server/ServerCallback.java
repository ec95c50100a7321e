package com.ralvalor.newsinslow.server;

/**
 * Server calls set with the body (null when the request failed) and then run, both on the main
 * thread.
 */
public abstract class ServerCallback implements Runnable {
    public abstract void set(String response);
}

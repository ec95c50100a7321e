/*
 * Keeps the raw body, null on failure, for run to read.
 */
package com.ralvalor.newsinslow.server;

public abstract class ServerCallbackString extends ServerCallback {
    protected String response;

    @Override
    public void set(String response) {
        this.response = response;
    }
}

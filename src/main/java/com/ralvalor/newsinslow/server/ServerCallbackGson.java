package com.ralvalor.newsinslow.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.ralvalor.newsinslow.common.Utilities;

import java.lang.reflect.Type;

/**
 * Parses the body as JSON. Every getGson returns null when the request failed or the body does
 * not have the asked shape.
 */
public abstract class ServerCallbackGson extends ServerCallback {
    protected String response;
    /**
     * Set by Server: the "code" of a JSON error body, else the HTTP status, else -1.
     */
    protected int code = -1;

    @Override
    public void set(String response) {
        this.response = response;
    }

    public <T> T getGson(Class<T> type) {
        return parse(type, null);
    }

    /**
     * Parses the member key of the body's object.
     */
    public <T> T getGson(Class<T> type, String key) {
        return parse(type, key);
    }

    public Object getGson(Type type) {
        return parse(type, null);
    }

    public Object getGson(Type type, String key) {
        return parse(type, key);
    }

    private <T> T parse(Type type, String key) {
        if (response == null)
            return null;
        try {
            JsonElement json = JsonParser.parseString(response);
            if (key != null)
                json = json.getAsJsonObject().get(key);
            return Utilities.getGsonBuilder().create().fromJson(json, type);
        } catch (JsonParseException | IllegalStateException e) {
            return null;
        }
    }
}

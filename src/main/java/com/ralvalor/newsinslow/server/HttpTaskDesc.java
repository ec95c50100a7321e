package com.ralvalor.newsinslow.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ralvalor.newsinslow.common.Utilities;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * One request for Server.addTask. Parameters go form-encoded in a POST body (or the query string
 * for GET); a JSON body replaces them.
 */
public class HttpTaskDesc {
    final String url;
    final StringBuilder parameters = new StringBuilder();
    String method = "POST";
    String token;
    String json;

    public HttpTaskDesc(String url) {
        this.url = url;
    }

    public void addParameter(String name, String value) {
        try {
            if (parameters.length() > 0)
                parameters.append('&');
            parameters.append(URLEncoder.encode(name, "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
        } catch (UnsupportedEncodingException ignored) {
            // UTF-8 is always supported.
        }
    }

    /**
     * A null token sends no Authorization header.
     */
    public void setToken(String token) {
        this.token = token;
    }

    public void setJson(Object body) {
        json = Utilities.getGsonBuilder().create().toJson(body);
    }

    /**
     * Sends {"name": body}.
     */
    public void setJson(Object body, String name) {
        Gson gson = Utilities.getGsonBuilder().create();
        JsonObject wrapper = new JsonObject();
        wrapper.add(name, gson.toJsonTree(body));
        json = gson.toJson(wrapper);
    }

    public void setMethod(String method) {
        this.method = method;
    }
}

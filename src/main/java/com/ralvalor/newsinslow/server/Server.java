/*
 * Sends each HttpTaskDesc through HttpURLConnection on one of four pooled worker threads. It then
 * posts the body and status to the main looper, where the callback's set runs before its run. A
 * GET carries the form parameters in the query string. Other methods send the JSON body if one is
 * set, else the form parameters. Non-2xx replies and I/O errors reach the callback as a null body.
 */
package com.ralvalor.newsinslow.server;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs requests off the main thread and hands each reply to its callback on the main thread,
 * because callbacks touch views.
 */
public class Server {
    /**
     * At most four requests run at once. Further ones wait in the pool's queue and start in
     * submission order.
     */
    private static final ExecutorService POOL = Executors.newFixedThreadPool(4);

    public static void addTask(final HttpTaskDesc desc, final ServerCallback callback) {
        POOL.execute(() -> {
            String body = null;
            // Stays -1 when the connection fails before any status arrives.
            int code = -1;
            try {
                boolean get = desc.method.equals("GET");
                String query = desc.parameters.toString();
                // For example, a GET with parameters a=1 goes to url?a=1. With no parameters, or
                // for any other method, the URL is used unchanged.
                URL url = new URL(get && query.length() > 0 ? desc.url + "?" + query : desc.url);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod(desc.method);
                if (desc.token != null)
                    connection.setRequestProperty("Authorization", "Bearer " + desc.token);
                // A JSON body wins over form parameters, even for GET. A GET without JSON writes
                // no body at all.
                String out = desc.json != null ? desc.json : get ? null : query;
                if (out != null) {
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", desc.json != null
                            ? "application/json" : "application/x-www-form-urlencoded");
                    OutputStream os = connection.getOutputStream();
                    os.write(out.getBytes("UTF-8"));
                    os.close();
                }
                code = connection.getResponseCode();
                // Any status from 200 to 299 counts as success. Anything else keeps body null and
                // may replace code with the server's own error code.
                if (code / 100 == 2)
                    body = read(connection.getInputStream());
                else
                    code = errorCode(connection.getErrorStream(), code);
            } catch (IOException ignored) {
                // body stays null: the callback sees a failed request.
            }

            final String response = body;
            final int status = code;
            // Posting to the main looper keeps set and run together on the UI thread, in that
            // order.
            new Handler(Looper.getMainLooper()).post(() -> {
                // Only Gson callbacks receive the status; string callbacks see just the body.
                if (callback instanceof ServerCallbackGson)
                    ((ServerCallbackGson) callback).code = status;
                callback.set(response);
                callback.run();
            });
        });
    }

    /**
     * The "code" member of a JSON error body, else the HTTP status.
     */
    private static int errorCode(InputStream error, int status) {
        try {
            // A null error stream, a body that is not a JSON object, or a missing or non-numeric
            // code each throw. The catch turns any of these into the HTTP status.
            return JsonParser.parseString(read(error)).getAsJsonObject().get("code").getAsInt();
        } catch (IOException | RuntimeException e) {
            // No body, not JSON, or no numeric "code".
            return status;
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // A blocking read returns at least one byte or -1 at the end, so the loop ends only at end
        // of stream.
        for (int n; (n = in.read(buffer)) > 0; )
            out.write(buffer, 0, n);
        in.close();
        // All bytes are decoded at once, so a multi-byte character split across two reads still
        // comes out whole.
        return out.toString("UTF-8");
    }
}

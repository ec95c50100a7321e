/*
 * Shows a FAQ page in a WebView. It first uses a copy cached in app-private storage, then replaces
 * it with a fresh download when a network is available and the app is not in Offline mode. The
 * html field is shared by loadCache, display, the download callback and save. The cache fills it
 * before the first display, and a successful download overwrites it, shows it again and writes it
 * back to the cache. If neither source supplies HTML, the default heading stays on screen.
 */
package com.ralvalor.newsinslow.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;

import com.ralvalor.newsinslow.R;
import com.ralvalor.newsinslow.application.NisActivity;
import com.ralvalor.newsinslow.application.NisApplication;
import com.ralvalor.newsinslow.common.Utilities;
import com.ralvalor.newsinslow.server.HttpTaskDesc;
import com.ralvalor.newsinslow.server.Server;
import com.ralvalor.newsinslow.server.ServerCallbackString;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class FaqActivity extends NisActivity {
    @SuppressWarnings("unused")
    private static final String TAG = "FaqActivity";

    private WebView faqView = null;
    private String html = "<h1>FAQ Not Downloaded</h1>";
    private final String FAQ_FILE = "faq.html";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initialise(R.layout.activity_faq, true);

        faqView = findViewById(R.id.faqView);

        // The cache must load before the first display, so the saved copy shows at once instead of
        // the placeholder heading.
        loadCache();
        display();

        // download FAQ
        NisApplication.Mode mode = application.getMode();
        // Offline mode skips the download even when the device has a network.
        boolean hasNetwork = Utilities.hasNetwork(this) && mode != NisApplication.Mode.Offline;

        if (hasNetwork)
            download();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // Respond to the action bar's Up/Home button
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void download() {
        ServerCallbackString onFaq = new ServerCallbackString() {

            private final String TAG = "FaqCallback";

            @Override
            public void run() {
                // A null response leaves both the displayed HTML and the cached file as they were.
                if (response != null) {
                    html = response;

                    // The page is shown before saving, so the new FAQ appears even if the cache
                    // write fails quietly.
                    display();
                    save();
                }
            }
        };

        HttpTaskDesc task = new HttpTaskDesc(application.constants.getApp("faq/android"));
        Server.addTask(task, onFaq);
    }

    private void loadCache() {
        try {
            InputStream inputStream = openFileInput(FAQ_FILE);

            if (inputStream != null) {
                InputStreamReader read = new InputStreamReader(inputStream);
                BufferedReader reader = new BufferedReader(read);
                StringBuilder builder = new StringBuilder();

                String line;

                // Reading stops at end of file. An empty file therefore yields an empty page, not
                // the default heading.
                while ((line = reader.readLine()) != null) {
                    // readLine strips line terminators, so each line gets its break back.
                    builder.append(line).append('\n');
                }

                inputStream.close();

                html = builder.toString();

            }

        }
        catch (Exception error) {
            // no cached FAQ - keep the default text
        }
    }

    private void display() {
        // With null base and history URLs the string loads as UTF-8 HTML directly, so relative
        // links in the FAQ have no base to resolve against.
        faqView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }

    private void save() {
        try {
            // MODE_PRIVATE replaces any earlier faq.html, so the cache holds the most recent
            // download that was written.
            OutputStreamWriter writer  = new OutputStreamWriter(openFileOutput(FAQ_FILE, Context.MODE_PRIVATE));

            writer.write(html);
            writer.close();
        }
        catch (Exception error) {
            // caching is optional - ignore write failures
        }
    }

}

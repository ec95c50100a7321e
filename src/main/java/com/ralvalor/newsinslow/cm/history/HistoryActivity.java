/*
 * Fetches the conversation history from the CM server with cm's "history" request, passing the
 * other user's name taken from the extra. Each conversation becomes one text row with its date,
 * episode and section. The list's empty view also serves as the status line: before the reply it
 * keeps the text from the layout, and afterwards it reports either a failed load or an empty
 * history.
 */
package com.ralvalor.newsinslow.cm.history;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvalor.newsinslow.R;
import com.ralvalor.newsinslow.application.NisActivity;
import com.ralvalor.newsinslow.cm.Dialog;
import com.ralvalor.newsinslow.common.JsDateZ;
import com.ralvalor.newsinslow.server.HttpTaskDesc;
import com.ralvalor.newsinslow.server.Server;
import com.ralvalor.newsinslow.server.ServerCallbackGson;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Lists the user's earlier conversations with the user named by the "user" extra.
 */
public class HistoryActivity extends NisActivity {

    /**
     * Holds one element of the reply's "history" array, as Gson reads it.
     */
    static class JsonConversation {
        JsDateZ date;
        Dialog dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The history comes from the CM server, so nothing can be shown without a started cm.
        if (application.cm == null) {
            // finish() does not end onCreate, so the return is needed to skip the layout and the
            // request.
            finish();
            return;
        }
        initialise(R.layout.activity_cm_history, true);

        final ListView list = findViewById(android.R.id.list);
        final TextView empty = findViewById(android.R.id.empty);
        // The list has no adapter until the reply comes, so the empty view shows until then.
        list.setEmptyView(empty);

        HttpTaskDesc desc = application.cm.createRequest("history");
        // The extra goes into a one-entry map. If the extra is missing, the map's value is null.
        desc.setJson(Collections.singletonMap("user", getIntent().getStringExtra("user")), "props");
        Server.addTask(desc, new ServerCallbackGson() {
            @Override
            public void run() {
                // A null result is treated as a failed load, and the list stays without an
                // adapter.
                JsonConversation[] conversations = getGson(JsonConversation[].class, "history");
                if (conversations == null) {
                    empty.setText("Could not load the history");
                    return;
                }
                empty.setText("No conversations yet");
                // Dates use MEDIUM date and SHORT time in the device locale. Each row has two
                // lines: the date, then episode_and_section filled with the dialog's number and
                // section.
                DateFormat format = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);
                ArrayList<String> rows = new ArrayList<>();
                for (JsonConversation conversation : conversations)
                    rows.add(format.format(conversation.date) + "\n" + getString(R.string.episode_and_section,
                            conversation.dialog.number, conversation.dialog.getSection()));
                // When the reply has no conversations, the empty view stays visible and now reads
                // "No conversations yet".
                list.setAdapter(new ArrayAdapter<>(HistoryActivity.this, android.R.layout.simple_list_item_1, rows));
            }
        });
    }
}

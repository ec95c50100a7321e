/*
 * Shows the website, Facebook and email contact links as list rows and opens the chosen one in
 * another app. The superclass gets an array only to fix the row count. Titles and targets come
 * from entries, which the constructor fills from the application's constants in matching position
 * order.
 */
package com.ralvalor.newsinslow;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ralvalor.newsinslow.application.NisApplication;
import com.ralvalor.newsinslow.common.Utilities;

import java.util.ArrayList;

public class ContactsListAdapter extends ArrayAdapter<Boolean> {
    private static final String TAG = "ContactsListAdapter";

    private final Context context;
    private final ArrayList<Pair<String, String>> entries = new ArrayList<>();

    public ContactsListAdapter(Context context) {
        // The three null Booleans are not read here. The row count follows this array's length,
        // which must equal the size of entries or getView would index past it.
        super(context, R.layout.episode_list_row, new Boolean[3]);
        this.context = context;
        populateList();
    }

    private void populateList() {
        // The application context must be a NisApplication, or this cast throws.
        NisApplication application = (NisApplication) context.getApplicationContext();
        entries.add(Pair.create("Visit Website", application.constants.SERVER));
        entries.add(Pair.create("Facebook", application.constants.FACEBOOK));
        // The mailto: prefix lets ACTION_VIEW hand the address to a mail app.
        entries.add(Pair.create("Email us", "mailto:" + application.constants.EMAIL));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A recycled row is reused as is, since only its title text changes per position.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.contact_list_row, parent, false);
        }

        ((TextView)convertView.findViewById(R.id.contactTitleText)).setText(entries.get(position).first);
        return convertView;
    }

    /**
     * Position indexes entries. Any failure to start the view intent, such as no app for the URI,
     * shows a message instead.
     */
    public void onClick(int position) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(entries.get(position).second));
            context.startActivity(intent);
        } catch (Exception ex) {
            Utilities.showNothingToOpenWithMessage(context);
        }
    }
}

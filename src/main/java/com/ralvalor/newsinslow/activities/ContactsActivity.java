/*
 * Shows the contact entries from ContactsListAdapter in a list. The adapter both fills the rows
 * and acts on a tap.
 */
package com.ralvalor.newsinslow.activities;

import android.os.Bundle;
import android.widget.ListView;

import com.ralvalor.newsinslow.ContactsListAdapter;
import com.ralvalor.newsinslow.R;
import com.ralvalor.newsinslow.application.NisActivity;

/**
 * Website, Facebook and e-mail; a tap opens the entry.
 */
public class ContactsActivity extends NisActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initialise(R.layout.activity_contacts, true);

        ContactsListAdapter adapter = new ContactsListAdapter(this);
        ListView list = findViewById(R.id.contactsListView);
        list.setAdapter(adapter);
        // The listener passes on only the row position. The adapter decides what that row opens.
        list.setOnItemClickListener((parent, view, position, id) -> adapter.onClick(position));
    }
}

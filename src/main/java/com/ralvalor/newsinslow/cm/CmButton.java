package com.ralvalor.newsinslow.cm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralvalor.newsinslow.application.NisApplication;

/**
 * Speaking Studio entry on the list and episode screens. It shows only while the feature is on
 * and reflects the content manager's state; the hosting activity forwards onResume/onPause.
 */
public class CmButton extends AppCompatButton {
    private final NisApplication application;
    /**
     * The caption from the layout; the state is appended to it.
     */
    private final CharSequence label;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            update();
        }
    };

    public CmButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        application = (NisApplication) context.getApplicationContext();
        label = getText();
        setOnClickListener(v -> onClick());
    }

    public void onResume() {
        LocalBroadcastManager.getInstance(application).registerReceiver(receiver, new IntentFilter(Cm.EVENT_UPDATE));
        update();
    }

    public void onPause() {
        LocalBroadcastManager.getInstance(application).unregisterReceiver(receiver);
    }

    public void update() {
        boolean shown = application.constants.CM && application.settings.cm
                && application.getMode() == NisApplication.Mode.Normal;
        setVisibility(shown ? VISIBLE : GONE);

        Cm cm = application.cm;
        if (cm == null || cm.connectionState == null)
            setText(label);
        else
            // Online shows the number of offers, any other state its description.
            setText(label + " (" + (cm.connectionState == Cm.State.Connected
                    ? String.valueOf(cm.getOfferCount()) : cm.connectionState.getDesc()) + ")");
    }

    public void onClick() {
        getContext().startActivity(new Intent(getContext(), CmActivity.class));
    }
}

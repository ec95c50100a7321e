package com.ralvalor.newsinslow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

/**
 * Media buttons (headset, Bluetooth) drive the open episode screen.
 */
public class RemoteControlReceiver extends BroadcastReceiver {
    /**
     * The open episode screen, null while none is open.
     */
    public static RemoteInterface a;

    @Override
    public void onReceive(Context context, Intent intent) {
        KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        // Each press sends a down and an up event; only the down one acts.
        if (a == null || !Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())
                || event == null || event.getAction() != KeyEvent.ACTION_DOWN)
            return;

        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
            case KeyEvent.KEYCODE_HEADSETHOOK:
                if (a.isPlaying())
                    a.pause();
                else
                    a.play();
                break;
            case KeyEvent.KEYCODE_MEDIA_PLAY:
                a.play();
                break;
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                a.pause();
                break;
            case KeyEvent.KEYCODE_MEDIA_NEXT:
                a.next();
                break;
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                a.prev();
                break;
        }
    }
}

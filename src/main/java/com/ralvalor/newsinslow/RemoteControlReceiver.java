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
    public static RemoteInterface screen;

    @Override
    public void onReceive(Context context, Intent intent) {
        KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        // Each press sends a down and an up event; only the down one acts.
        if (screen == null || !Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())
                || event == null || event.getAction() != KeyEvent.ACTION_DOWN)
            return;

        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
            case KeyEvent.KEYCODE_HEADSETHOOK:
                if (screen.isPlaying())
                    screen.pause();
                else
                    screen.play();
                break;
            case KeyEvent.KEYCODE_MEDIA_PLAY:
                screen.play();
                break;
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                screen.pause();
                break;
            case KeyEvent.KEYCODE_MEDIA_NEXT:
                screen.next();
                break;
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                screen.prev();
                break;
        }
    }
}

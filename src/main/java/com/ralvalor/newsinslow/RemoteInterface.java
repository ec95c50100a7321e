package com.ralvalor.newsinslow;

/**
 * Player controls that media buttons reach through RemoteControlReceiver.
 */
public interface RemoteInterface {
    boolean isPlaying();

    void play();

    void pause();

    void next();

    void prev();
}

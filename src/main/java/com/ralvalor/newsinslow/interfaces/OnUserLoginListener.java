package com.ralvalor.newsinslow.interfaces;

/**
 * Results of User.tryLogin. onUserFinished comes last, after any of the others.
 */
public interface OnUserLoginListener {
    void onUserError(int code, String details);

    void onUserLoggedIn();

    void onUserFinished();

    void onUserConnectionError();
}

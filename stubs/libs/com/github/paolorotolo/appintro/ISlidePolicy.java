// Stand-in for the AppIntro library: only the members this project calls.
package com.github.paolorotolo.appintro;

/**
 * A slide that can keep the user from moving on.
 */
public interface ISlidePolicy {
    boolean isPolicyRespected();

    /**
     * Called instead of moving on when Next or Done is pressed while the policy is not respected.
     */
    void onUserIllegallyRequestedNextPage();
}

// Stand-in for the AppIntro library: only the members this project calls.
package com.github.paolorotolo.appintro;

/**
 * A slide told when the pager moves onto it or away from it.
 */
public interface ISlideSelectionListener {
    void onSlideSelected();

    void onSlideDeselected();
}

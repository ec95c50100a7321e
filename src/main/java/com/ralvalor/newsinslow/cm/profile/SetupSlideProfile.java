/*
 * A profile slide where the user picks a native language from a resource array and, unless it
 * matches the app's language, rates listening, reading and speaking. initView loads the stored
 * profile into the widgets, and update keeps the profile's language and native-speaker flag in
 * step with the spinner. save copies the ratings into the profile, normalises it and sends it to
 * the server, then stores it in the setup on success. The slide may advance only when the base
 * rule holds and either ratings are given or the user is a native speaker.
 */
package com.ralvalor.newsinslow.cm.profile;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnItemSelected;

import com.ralvalor.newsinslow.R;
import com.ralvalor.newsinslow.server.HttpTaskDesc;
import com.ralvalor.newsinslow.server.Server;
import com.ralvalor.newsinslow.server.ServerCallbackGson;

public class SetupSlideProfile extends SetupSlide {
    private static final String TAG = "com.ralvalor.newsinslow.cm.profile.SetupSlideProfile";
    @BindView(R.id.language_spinner)
    Spinner languagesSpinner;
    @BindView(R.id.rating_listening)
    RatingBar ratingListening;
    @BindView(R.id.rating_reading)
    RatingBar ratingReading;
    @BindView(R.id.rating_speaking)
    RatingBar ratingSpeaking;
    @BindView(R.id.table_rating)
    View tableRating;
    @BindView(R.id.rate_your)
    TextView rateYour;

    private Profile profile;

    @Override
    protected void initView() {
        super.initView();
        profile = cm.getSetup().getProfile();
        languagesSpinner.setAdapter(ArrayAdapter.createFromResource(getContext(),
                R.array.languages, R.layout.spinner_item));
        if (cm.getSetup().hasProfile()) {
            // Without a saved profile the spinner keeps its first entry.
            languagesSpinner.setSelection(findIndex(profile.nativeLanguage));
        }
        if (profile.listeningScore != null)
            ratingListening.setRating(profile.listeningScore);
        if (profile.readingScore != null)
            ratingReading.setRating(profile.readingScore);
        if (profile.speakingScore != null)
            ratingSpeaking.setRating(profile.speakingScore);
        rateYour.setText(getString(R.string.rate_your_s, getApplication().constants.LANGUAGE));
        // Called directly so the profile matches the spinner even before any selection event.
        update();
    }

    private boolean localPolicyRespected() {
        // Ratings are truncated to int: 2.5 becomes 2, and 0.5 becomes 0, which fails the policy.
        // A native speaker gives no ratings.
        int listening = (int) ratingListening.getRating();
        int reading = (int) ratingReading.getRating();
        int speaking = (int) ratingSpeaking.getRating();
        return profile.nativeSpeaker || listening > 0 && reading > 0 && speaking > 0;
    }

    @Override
    public boolean isPolicyRespected() {
        return super.isPolicyRespected() && localPolicyRespected();
    }

    @Override
    public void onUserIllegallyRequestedNextPage() {
        if (super.isPolicyRespected()) {
            Toast.makeText(getContext(), "Please fill everything in",
                    Toast.LENGTH_SHORT).show();
        } else
            super.onUserIllegallyRequestedNextPage();
    }

    @OnItemSelected(R.id.language_spinner)
    void update() {
        String[] languages = getResources().getStringArray(R.array.languages);
        profile.nativeLanguage = languages[languagesSpinner.getSelectedItemPosition()];
        // When the chosen entry equals LANGUAGE, the rating table is hidden and the policy passes
        // without ratings.
        profile.nativeSpeaker = profile.nativeLanguage.equals(getApplication().constants.LANGUAGE);
        tableRating.setVisibility(profile.nativeSpeaker ? View.GONE : View.VISIBLE);
    }

    private int findIndex(String code) {
        String[] languages = getResources().getStringArray(R.array.languages);
        for (int i = 0; i < languages.length; i++) {
            if (languages[i].equals(code))
                return i;
        }
        // An unknown or null code falls back to the first entry.
        return 0;
    }

    @Override
    public void onSlideDeselected() {
        // When the previous slide is still loading, nothing is saved and the base deselect is not
        // called; otherwise save ends loading from its server callback.
        if (isPreviousSlideLoaded())
            save(null);
    }

    void save(final OnSavedListener listener) {
        // Ratings are truncated, so 3.5 stars are stored as 3.
        profile.listeningScore = (int) ratingListening.getRating();
        profile.readingScore = (int) ratingReading.getRating();
        profile.speakingScore = (int) ratingSpeaking.getRating();
        profile.normalise();
        HttpTaskDesc task = cm.createRequest("profile");
        task.setJson(profile, "props");
        // An existing profile is updated with PUT; otherwise the request keeps its default method.
        if (cm.getSetup().hasProfile()) {
            task.setMethod("PUT");
        }
        if (isSetup()) {
            getSetupActivity().startLoading();
        }
        Server.addTask(task, new ServerCallbackGson() {
            @Override
            public void run() {
                if (isSetup()) {
                    // Inside setup, loading ends before the result is checked, on success and on
                    // failure alike.
                    SetupSlideProfile.super.onSlideDeselected();
                }
                if (response == null) {
                    Toast.makeText(getContext(), "Unable to update profile", Toast.LENGTH_LONG).show();
                    // Outside setup a failure only shows the toast; inside setup the activity goes
                    // back to this slide.
                    if (isSetup())
                        goBack();
                } else {
                    cm.getSetup().setProfile(profile);
                    // The listener is called only on success and may be null, as it is when called
                    // from onSlideDeselected.
                    if (listener != null)
                        listener.onSaved();
                }
            }
        });
    }

    public static SetupSlide newInstance() {
        return initInstance(new SetupSlideProfile(), R.layout.fragment_cm_profile);
    }

    /**
     * A callback for callers of save that need to act once the profile is stored.
     */
    interface OnSavedListener {
        void onSaved();
    }
}

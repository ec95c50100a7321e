/*
 * Shows one slide of a setup flow: a layout resource given a background colour. Inside a
 * SetupActivity, createView inflates a shared slide frame and holds the slide layout aside in
 * content, and loadContent later moves it into the frame's container, binds views and runs
 * initView. A slide may advance only once the activity reports that the slide at index - 1 is no
 * longer loading, and deselecting a slide ends the activity's loading state. Outside a
 * SetupActivity the parent fragment creates the view and initView runs at once.
 */
package com.ralvalor.newsinslow.cm.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.paolorotolo.appintro.ISlidePolicy;
import com.github.paolorotolo.appintro.ISlideSelectionListener;
import com.ralvalor.newsinslow.R;
import com.ralvalor.newsinslow.application.NisApplication;
import com.ralvalor.newsinslow.application.NisFragment;
import com.ralvalor.newsinslow.cm.Cm;
import com.ralvalor.newsinslow.common.TooltipView;
import com.ralvalor.newsinslow.common.Utilities;

import java.util.HashMap;
import java.util.Random;

import icepick.State;

public class SetupSlide extends NisFragment implements ISlidePolicy, ISlideSelectionListener {
    @State
    int layoutResId;
    /**
     * -1 marks a colour not yet chosen; onCreate replaces it with a random palette colour and
     * keeps any value already set.
     */
    @State
    int color = -1;
    @State
    boolean loaded;
    private View content;
    boolean loading = false;
    @State
    int index;
    Cm cm;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NisApplication app = (NisApplication) getContext().getApplicationContext();
        cm = app.cm;
        if (color == -1) {
            color = randomColor();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = createView(inflater, container, layoutResId);
        // A colour of 0 leaves the layout's own background in place.
        if (color != 0)
            view.setBackgroundColor(color);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (!isSetup()) {
            initView();
        } else {
            // With the previous slide finished, or when recreating a slide that had been loaded,
            // the held content is put in place now; otherwise it waits for a later loadContent
            // call.
            if (isPreviousSlideLoaded() || (savedInstanceState != null && loaded))
                loadContent();
        }
    }

    @Override
    public boolean isPolicyRespected() {
        return isPreviousSlideLoaded();
    }

    @Override
    public void onUserIllegallyRequestedNextPage() {
    }

    @Override
    public void onSlideSelected() {
        loading = true;
    }

    @Override
    public void onSlideDeselected() {
        loading = false;
        if (getActivity() != null)
        getSetupActivity().endLoading();
    }

    boolean isPreviousSlideLoaded() {
        // Outside setup, or when detached, there is nothing to wait on; for index 3 the activity
        // is asked about slide 2.
        return !isSetup() || getActivity() == null ||  !getSetupActivity().isLoading(index -1);
    }

    void loadContent() {
        View view = getView();
        // content is set only by the setup branch of createView and cleared below, so a second
        // call does nothing.
        if (!isSetup() || view == null || content == null)
            return;
        ViewGroup container = view.findViewById(R.id.container);
        container.removeAllViews();
        container.addView(content);
        // Binding runs only once content sits in the view tree, so the views initView uses can be
        // found.
        initButterKnife(view);
        initView();
        content = null;
        loaded = true;
    }

    void initView() {
        HashMap<String, String> replacements = new HashMap<>();
        replacements.put("language", getApplication().constants.LANGUAGE);
        replacements.put("local", cm.getUrl(""));
        // Each TooltipView under the slide's root is filled in with the app's language and
        // cm.getUrl for an empty path.
        for (TooltipView tv: Utilities.findAllViews((ViewGroup) getView(), TooltipView.class))
            tv.parse(replacements);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, int layoutResId) {
        if (!isSetup())
            return super.createView(inflater, container, layoutResId);
        View view = inflater.inflate(R.layout.slide_intro_layout, container, false);
        // Inflated against the container for its layout params but not attached; loadContent
        // attaches it.
        content = inflater.inflate(layoutResId, view.findViewById(R.id.container), false);
        return view;
    }

    void goBack() {
        if (isSetup())
            getSetupActivity().slide(index);
    }

    boolean isSetup() {
        return getActivity() instanceof SetupActivity;
    }

    SetupActivity getSetupActivity() {
        return (SetupActivity) getActivity();
    }

    public static SetupSlide newInstance(int layoutResId){
        return initInstance(new SetupSlide(), layoutResId);
    }

    static SetupSlide initInstance(SetupSlide slide, int layoutResId) {
        slide.layoutResId = layoutResId;
        return slide;
    }

    /**
     * randomColor picks one of these three opaque colours, each equally likely.
     */
    private static final int[]  colors = {0xff006699, 0xff349400, 0xff944300};
    private static int randomColor() {
        return colors[new Random().nextInt(colors.length)];
    }
}

// Stand-in for the AppIntro library: only the members this project calls.
package com.github.paolorotolo.appintro;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * An intro activity: the added slides in a pager, a Skip button, a page indicator and Next and Done
 * buttons.
 */
public class AppIntro extends AppCompatActivity {
    /**
     * A fixed id, so slide fragments restored after recreation find their pager again.
     */
    private static final int PAGER_ID = 0x00ffffff;

    private final List<Fragment> slides = new ArrayList<>();
    /**
     * Permissions to request when Next is pressed, by 1-based slide number.
     */
    private final SparseArray<String[]> permissions = new SparseArray<>();
    private boolean goBackLock;
    private int selected;
    private View skipButton;

    protected AppIntroViewPager pager;
    protected IndicatorController mController;
    protected View nextButton;
    protected View doneButton;
    protected FragmentPagerAdapter mPagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pager = new AppIntroViewPager(this);
        pager.setId(PAGER_ID);
        mPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return slides.get(position);
            }

            @Override
            public int getCount() {
                return slides.size();
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // After recreation the pager shows the restored fragment, so the list keeps that one.
                Fragment slide = (Fragment) super.instantiateItem(container, position);
                slides.set(position, slide);
                return slide;
            }
        };
        pager.setAdapter(mPagerAdapter);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Buttons first, so a slide may hide them again while it is busy.
                showPosition(position);
                Fragment previous = slides.get(selected);
                selected = position;
                if (previous instanceof ISlideSelectionListener)
                    ((ISlideSelectionListener) previous).onSlideDeselected();
                if (slides.get(position) instanceof ISlideSelectionListener)
                    ((ISlideSelectionListener) slides.get(position)).onSlideSelected();
            }
        });

        mController = new IndicatorController(this);
        FrameLayout buttons = new FrameLayout(this);
        nextButton = addButton(buttons, "Next");
        doneButton = addButton(buttons, "Done");
        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        skipButton = addButton(bar, "Skip");
        bar.addView(mController, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(buttons);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(pager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(bar);
        setContentView(root);
    }

    private View addButton(ViewGroup parent, String text) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButton(v);
            }
        });
        parent.addView(button);
        return button;
    }

    /**
     * Skip leaves at once. Next and Done move on only when the current slide's policy allows it;
     * Next on a slide with pending permissions requests them first.
     */
    private void onButton(View button) {
        int position = pager.getCurrentItem();
        Fragment slide = slides.get(position);
        String[] pending = permissions.get(position + 1);
        if (button == skipButton)
            onSkipPressed(slide);
        else if (slide instanceof ISlidePolicy && !((ISlidePolicy) slide).isPolicyRespected())
            ((ISlidePolicy) slide).onUserIllegallyRequestedNextPage();
        else if (button == doneButton)
            onDonePressed(slide);
        else if (pending != null)
            ActivityCompat.requestPermissions(this, pending, 1);
        else
            pager.setCurrentItem(position + 1);
    }

    private void showPosition(int position) {
        boolean last = position == slides.size() - 1;
        nextButton.setVisibility(last ? View.GONE : View.VISIBLE);
        doneButton.setVisibility(last ? View.VISIBLE : View.GONE);
        skipButton.setVisibility(last ? View.INVISIBLE : View.VISIBLE);
        mController.selectPosition(position);
    }

    public void addSlide(@NonNull Fragment fragment) {
        slides.add(fragment);
        mPagerAdapter.notifyDataSetChanged();
        showPosition(pager.getCurrentItem());
    }

    public void askForPermissions(String[] permissions, int slideNumber) {
        this.permissions.put(slideNumber, permissions);
    }

    public void setGoBackLock(boolean lock) {
        goBackLock = lock;
    }

    public void setSwipeLock(boolean lock) {
        pager.swipeLock = lock;
    }

    @Override
    public void onBackPressed() {
        if (!goBackLock)
            super.onBackPressed();
    }

    /**
     * The permissions of the current slide were answered: they are not asked again, and the
     * pager moves on.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The request code is ignored here, so a result for any code moves the pager on, unlike
        // AppIntro, which moves on only for its own permission request code.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        int position = pager.getCurrentItem();
        this.permissions.remove(position + 1);
        pager.setCurrentItem(position + 1);
    }

    public void onDonePressed(Fragment currentFragment) {
    }

    public void onSkipPressed(Fragment currentFragment) {
    }

    public static class AppIntroViewPager extends ViewPager {
        boolean swipeLock;

        AppIntroViewPager(Context context) {
            super(context);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent event) {
            // In this stub, swiping is blocked only by swipeLock and never consults ISlidePolicy,
            // unlike AppIntro, whose pager asks the activity before paging forward, so that a
            // slide's policy also holds for swipes.
            return !swipeLock && super.onInterceptTouchEvent(event);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            return !swipeLock && super.onTouchEvent(event);
        }
    }

    /**
     * Shows one dot per slide, the current one filled.
     */
    public class IndicatorController extends TextView {
        IndicatorController(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
        }

        public void selectPosition(int position) {
            StringBuilder dots = new StringBuilder();
            for (int i = 0; i < slides.size(); i++)
                dots.append(i == position ? '\u25CF' : '\u25CB');
            setText(dots);
        }
    }
}

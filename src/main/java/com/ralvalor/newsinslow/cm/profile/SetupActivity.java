/*
 * Builds the first-run setup as an AppIntro slide sequence. It shows a welcome slide, a microphone
 * slide when RECORD_AUDIO is missing, one slide for each relevant agreement that is not yet done,
 * a profile slide when none is stored, and a closing slide. The agreement list is computed only on
 * first creation; after recreation Icepick restores the saved list instead. addSlide numbers
 * SetupSlide fragments in order, and endLoading uses the final count to tell whether the user is
 * on the last page. The slides drive the pager and buttons through slide, startLoading, endLoading
 * and isLoading. openSetup offers to launch this screen from elsewhere.
 */
package com.ralvalor.newsinslow.cm.profile;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.github.javiersantos.bottomdialogs.BottomDialog;
import com.github.paolorotolo.appintro.AppIntro;
import com.ralvalor.newsinslow.R;
import com.ralvalor.newsinslow.application.NisApplication;

import icepick.Icepick;

import java.util.ArrayList;

public class SetupActivity extends AppIntro
{
	/**
	 * index is the number given to the next SetupSlide. After onCreate it equals the number of
	 * SetupSlides added.
	 */
	private int index = 0;
	ArrayList<AgreementType> agreements = new ArrayList<AgreementType>();

	@Override protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// State must be restored before the agreements list is used below. On a fresh start the
		// Bundle is null and nothing is restored.
		Icepick.restoreInstanceState(this, savedInstanceState);

		final NisApplication application = (NisApplication) getApplication();
		final Setup setup = application.cm.getSetup();
		// After recreation the restored list is kept as it is, even if agreements were completed
		// in the meantime.
		if (savedInstanceState == null)
			for (AgreementType agreement : AgreementType.values())
				if (agreement.relevant(application.cm.version) && setup.agreementNotDone(agreement))
					agreements.add(agreement);

		addSlide(SetupSlide.newInstance(R.layout.slide_intro_welcome));

		// The permission slide and the permission request are both added only while RECORD_AUDIO
		// is not yet granted.
		if (!setup.haveAllPermissions())
		{
			addSlide(SetupSlide.newInstance(R.layout.slide_intro_microphone));
			askForPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 2);
		}

		// DOB gets its own date slide. Every other agreement uses the generic agreement slide.
		for (AgreementType type : agreements)
			if (type == AgreementType.DOB)
				addSlide(SetupSlideDob.newInstance(type));
			else
				addSlide(SetupSlideAgreement.newInstance(type));

		if (!setup.hasProfile())
			addSlide(SetupSlideProfile.newInstance());

		addSlide(SetupSlide.newInstance(R.layout.slide_intro_done));

		setGoBackLock(true);
		setSwipeLock(true);
	}

	@Override public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
	{
		// Only RECORD_AUDIO is requested, so the first result is that one. A denial, or an
		// interrupted request with no result, asks again instead of continuing.
		if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)
		{
			Toast.makeText(this, "You must enable microphone!", Toast.LENGTH_SHORT).show();
			askForPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 2);
		}
		else
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override public void onDonePressed(Fragment fragment)
	{
		super.onDonePressed(fragment);
		finish();
	}

	@Override public void onSkipPressed(Fragment fragment)
	{
		super.onSkipPressed(fragment);
		finish();
	}

	/**
	 * Only SetupSlide fragments take a number, so other fragments do not advance index.
	 */
	@Override public void addSlide(@NonNull Fragment fragment)
	{
		if (fragment instanceof SetupSlide)
			((SetupSlide) fragment).index = index++;
		super.addSlide(fragment);
	}

	@Override protected void onResume()
	{
		super.onResume();
		final NisApplication application = (NisApplication) getApplication();
		application.cancelCmStopping();
	}

	@Override protected void onSaveInstanceState(Bundle savedInstanceState)
	{
		super.onSaveInstanceState(savedInstanceState);
		Icepick.saveInstanceState(this, savedInstanceState);
	}

	/**
	 * The pager and the indicator controller are both moved, which keeps the page and its dot in
	 * step.
	 */
	void slide(int position)
	{
		pager.setCurrentItem(position);
		mController.selectPosition(position);
	}

	/**
	 * Hiding both buttons stops the user from moving on while a slide is busy.
	 */
	void startLoading()
	{
		nextButton.setVisibility(View.INVISIBLE);
		doneButton.setVisibility(View.INVISIBLE);
	}

	/**
	 * When every slide is a SetupSlide, index - 1 is the last position. For example, three slides
	 * give index 3, so position 2 shows Done and the other positions show Next. The current slide
	 * then loads its content.
	 */
	void endLoading()
	{
		if (pager.getCurrentItem() == index - 1)
			doneButton.setVisibility(View.VISIBLE);
		else
			nextButton.setVisibility(View.VISIBLE);

		final Fragment fragment = mPagerAdapter.getItem(pager.getCurrentItem());
		if (fragment instanceof SetupSlide)
		{
			SetupSlide slide = (SetupSlide) fragment;
			slide.loadContent();
		}
	}

	/**
	 * A negative position, such as the one before the first slide, is never loading.
	 */
	boolean isLoading(int index)
	{
		if (index < 0)
			return false;

		final Fragment fragment = mPagerAdapter.getItem(index);
		return fragment instanceof SetupSlide && ((SetupSlide) fragment).loading;
	}

	public static void openSetup(final Activity activity)
	{
		openSetup(activity, null);
	}

	/**
	 * The callback runs after either button. The dialog can only be dismissed without a choice
	 * when there is no callback, so a given callback is always reached.
	 */
	public static void openSetup(final Activity activity, final Runnable callback)
	{
		new BottomDialog.Builder(activity) //
				.setTitle(R.string.setup_not_complete) //
				.setContent(R.string.want_to_setup) //
				.setPositiveText("OK") //
				.setPositiveBackgroundColorResource(R.color.colorPrimary) //
				.setPositiveTextColorResource(android.R.color.white) //
				.onPositive(new BottomDialog.ButtonCallback()
				{
					@Override public void onClick(BottomDialog dialog)
					{
						activity.startActivity(new Intent(activity, SetupActivity.class));
						if (callback != null)
							callback.run();
					}
				}) //
				.setNegativeText("Skip") //
				.setNegativeTextColorResource(R.color.colorPrimary) //
				.onNegative(new BottomDialog.ButtonCallback()
				{
					@Override public void onClick(BottomDialog dialog)
					{
						if (callback != null)
							callback.run();
					}
				}) //
				.setCancelable(callback == null) //
				.show();
	}
}

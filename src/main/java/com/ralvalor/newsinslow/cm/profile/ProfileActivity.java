/*
 * Screen that hosts the profile editing slide. The save button calls the fragment's save with this
 * activity as its listener. The fragment then reports back through onSaved, which closes the
 * screen.
 */
package com.ralvalor.newsinslow.cm.profile;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import butterknife.OnClick;

import com.ralvalor.newsinslow.R;
import com.ralvalor.newsinslow.application.NisActivity;

public class ProfileActivity extends NisActivity implements SetupSlideProfile.OnSavedListener
{
	private SetupSlideProfile fragment = null;

	@Override protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		doNotStopCm = true;
		initialise(R.layout.activity_cm_profile, true);

		final FragmentManager manager = getSupportFragmentManager();
		// On recreation, the fragment field is taken from the container rather than re-added, so
		// onSave reaches the instance that is actually shown.
		if (savedInstanceState == null)
		{
			fragment = (SetupSlideProfile) SetupSlideProfile.newInstance();
			fragment.color = 0;
			manager.beginTransaction().add(R.id.fragment_container, fragment).commit();
		}
		else
			fragment = (SetupSlideProfile) manager.findFragmentById(R.id.fragment_container);
	}

	@Override public void onBackPressed()
	{
		super.onBackPressed();
		finish();
	}

	@OnClick(R.id.save)
	protected void onSave()
	{
		fragment.save(this);
	}

	@Override public void onSaved()
	{
		finish();
	}
}

package com.ralvalor.newsinslow.application;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import icepick.Icepick;

/**
 * Base activity. Subclasses call initialise from onCreate, after super.onCreate has set
 * application.
 */
public abstract class NisActivity extends AppCompatActivity
{
	protected NisApplication application = null;

	public NisApplication getNisApplication() { return application; }

	// The content manager is running and if this is true, then we will not stop it when
	// this activity pauses. All subactivities launched with startActivityForResult
	// will need to set this to true to stop cm stopping when they become visible, but
	// set it to false as they exit.
	//
	// If false, a timer is set to stop cm that little bit later:
	//
	//   -- (1) this allows the next activity to start, and
	//
	//   -- (2) because the next activity might start another activity and another,
	//           stopping will be cancelled when those activities resume.
	protected boolean doNotStopCm = false;

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// homeBack is set only by initialise. Until then the home item falls through to the
		// default handling.
		if ( homeBack && item.getItemId() == android.R.id.home ) {
			onBackPressed();
			return true;
		}
		else return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// application is set in onCreate, which always runs before onResume.
		if (application.cm != null)
			// For the reasoning here, see the comment on doNotStopCm above.
			application.cancelCmStopping();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// If content has been started, see if it needs stopping.
		if ( application.cm != null) {
			// For the reasoning here, see the comment on doNotStopCm above.
			if (! doNotStopCm)
				application.stopCmTimed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Icepick.restoreInstanceState(this,savedInstanceState);
		// The cast fails unless NisApplication is the manifest's application class.
		application = (NisApplication) getApplication();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		Icepick.saveInstanceState(this,outState);
	}

	// The action bar is the bar containing the Menu.
	// Initialises the action bar by setting the title to blank, adding
	// the ability to use the logo, putting on the Up button if required.
	// Call when you are ready to style your activity's action bar.
	// Makes sure the Up button (if required) works properly.
	private boolean homeBack = false;
	/**
	 * Returns null when the theme has no action bar.
	 */
	protected ActionBar initialiseActionBar()
	{
		ActionBar actionBar = getSupportActionBar();

		if ( actionBar != null )
		{
			actionBar.setDisplayShowTitleEnabled(false);
			actionBar.setDisplayUseLogoEnabled(true);

			if (homeBack)
				actionBar.setDisplayHomeAsUpEnabled(true);
		}

		return actionBar;
	}

	// Do not call this from any constructor.
	// Called right at the end of initialise.
	protected void initialiseMembers() {}

	// Initialises the activity by setting up views, without an Up button.
	protected void initialise(int layout) {
		this.initialise(layout,false);
	}

	// Set homeBack to make an Up button.
	protected void initialise(int layout, boolean homeBack) {
		// Order matters. The layout must exist before ButterKnife binds views, homeBack must be
		// set before initialiseActionBar reads it, and initialiseMembers runs last so bound views
		// are ready.
		setContentView(layout);
		ButterKnife.bind(this);
		this.homeBack = homeBack;
		initialiseActionBar();
		initialiseMembers();
	}
}

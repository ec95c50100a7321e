package com.ralvalor.newsinslow.application;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import icepick.Icepick;

/**
 * Base fragment: Icepick state and ButterKnife binding, like NisActivity.
 */
public abstract class NisFragment extends Fragment
{
	public NisApplication getApplication()
	{
		return (NisApplication) requireContext().getApplicationContext();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Restored here, so subclasses see their @State fields right after super.onCreate.
		Icepick.restoreInstanceState(this, savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(@NonNull Bundle outState)
	{
		super.onSaveInstanceState(outState);
		Icepick.saveInstanceState(this, outState);
	}

	// Inflates the layout without attaching it and binds the fragment's views in it.
	protected View createView(LayoutInflater inflater, ViewGroup container, int layoutResId)
	{
		View view = inflater.inflate(layoutResId, container, false);
		initButterKnife(view);
		return view;
	}

	protected void initButterKnife(View view)
	{
		ButterKnife.bind(this, view);
	}
}

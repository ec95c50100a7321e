package com.ralvalor.newsinslow.application;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.ButterKnife;

import icepick.Icepick;

/**
 * Base dialog fragment. The saved state is restored in onCreate, before subclasses' onCreateView
 * reads it.
 */
public abstract class NisDialogFragment extends DialogFragment
{
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Icepick.restoreInstanceState(this, savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(@NonNull Bundle outState)
	{
		super.onSaveInstanceState(outState);
		Icepick.saveInstanceState(this, outState);
	}

	protected NisApplication getApplication()
	{
		return (NisApplication) requireContext().getApplicationContext();
	}

	// Inflates without attaching and binds the views, so subclasses can use them at once.
	protected View createView(LayoutInflater inflater, ViewGroup container, int layout)
	{
		View view = inflater.inflate(layout, container, false);
		ButterKnife.bind(this, view);
		return view;
	}
}

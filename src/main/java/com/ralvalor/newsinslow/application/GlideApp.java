package com.ralvalor.newsinslow.application;

import android.content.Context;
import android.view.View;

import com.bumptech.glide.Glide;

// The app's entry to Glide, as Glide's annotation processor would generate it. The casts hold
// because com.bumptech.glide.GeneratedAppGlideModuleImpl makes Glide build GlideRequests.
// Activities go through with(Context), which Glide ties to the activity's lifecycle all the same.
public final class GlideApp
{
	private GlideApp()
	{
	}

	public static GlideRequests with(Context context)
	{
		return (GlideRequests) Glide.with(context);
	}

	public static GlideRequests with(View view)
	{
		return (GlideRequests) Glide.with(view);
	}
}

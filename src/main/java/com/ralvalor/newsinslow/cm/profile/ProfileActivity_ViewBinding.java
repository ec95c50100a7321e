/*
 * Butterknife binding for ProfileActivity. It finds the save view under the window's decor view
 * and forwards its debounced clicks to onSave. unbind detaches the listener and clears the
 * references.
 */
package com.ralvalor.newsinslow.cm.profile;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralvalor.newsinslow.R;

public class ProfileActivity_ViewBinding implements Unbinder
{
	private ProfileActivity target;
	private View view7f090147;

	public ProfileActivity_ViewBinding(ProfileActivity target)
	{
		// Using the decor view as the source lets the lookup search the whole activity layout.
		this(target, target.getWindow().getDecorView());
	}

	public ProfileActivity_ViewBinding(ProfileActivity target, View source)
	{
		this.target = target;

		View view;
		// This throws if the layout has no save view, so the layout and the binding must agree.
		view = Utils.findRequiredView(source, R.id.save, "method 'onSave'");
		view7f090147 = view;
		view.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override public void doClick(View clicked)
			{
				target.onSave();
			}
		});
	}

	/**
	 * target is cleared first, so a second unbind throws IllegalStateException.
	 */
	@Override public void unbind()
	{
		if (target == null)
			throw new IllegalStateException("Bindings already cleared.");
		target = null;

		view7f090147.setOnClickListener(null);
		view7f090147 = null;
	}
}

/*
 * Icepick state holder for SetupActivity. It stores the activity's agreements list in the saved
 * Bundle as a Serializable under "agreements" and reads it back on restore. A null Bundle leaves
 * the activity untouched.
 */
package com.ralvalor.newsinslow.cm.profile;

import android.os.Bundle;

import icepick.Bundler;
import icepick.Injector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SetupActivity$$Icepick<T extends com.ralvalor.newsinslow.cm.profile.SetupActivity> extends Injector.Object<T>
{
	private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<>();
	private static final Injector.Helper helper = new Injector.Helper("com.ralvalor.newsinslow.cm.profile.SetupActivity$$Icepick.", BUNDLERS);

	@Override public void restore(T target, Bundle state)
	{
		if (state == null) return;
		// The activity's own field is restored before the superclass injector runs. On save, the
		// superclass runs first, then the field is written.
		target.agreements = (ArrayList<com.ralvalor.newsinslow.cm.profile.AgreementType>) helper.getSerializable(state,
				"agreements");
		super.restore(target, state);
	}

	@Override public void save(T target, Bundle state)
	{
		super.save(target, state);
		helper.putSerializable(state, "agreements", target.agreements);
	}
}

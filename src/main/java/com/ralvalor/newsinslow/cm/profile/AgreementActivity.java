/*
 * Shows one agreement slide on its own screen. The agreement comes from the "agreement" intent
 * extra, read as an ordinal of AgreementType, and its SetupSlideAgreement is added to
 * fragment_container.
 */
package com.ralvalor.newsinslow.cm.profile;

import android.content.Intent;
import android.os.Bundle;

import com.ralvalor.newsinslow.R;
import com.ralvalor.newsinslow.application.NisActivity;

public class AgreementActivity extends NisActivity
{
	@Override protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		doNotStopCm = true;
		initialise(R.layout.activity_cm_agreement, true);

		final Intent intent = getIntent();
		// A missing extra defaults to 0, the first constant (RULES_ROLE_PLAY). An ordinal outside
		// values() throws ArrayIndexOutOfBoundsException.
		final int ordinal = intent.getIntExtra("agreement", 0);
		AgreementType type = AgreementType.values()[ordinal];

		// After recreation the fragment manager restores the fragment itself, so adding it again
		// would stack a second copy.
		if (savedInstanceState == null)
		{
			SetupSlide fragment;
			fragment = SetupSlideAgreement.newInstance(type);
			fragment.color = 0;
			getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();
		}
	}
}

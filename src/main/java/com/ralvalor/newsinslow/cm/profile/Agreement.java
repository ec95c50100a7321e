/*
 * Holds one agreement record and decides whether it still blocks setup. A DOB agreement blocks
 * while its date lies less than AGE_RESTRICTION milliseconds in the past, and any agreement blocks
 * when agree is false.
 */
package com.ralvalor.newsinslow.cm.profile;

import com.ralvalor.newsinslow.common.JsDateZ;

import java.util.Date;

class Agreement
{
	private static final long AGE_RESTRICTION = 378683424000L;
	JsDateZ dateValue = null;
	int version = 1;
	AgreementType type;
	private final boolean agree;

	Agreement(AgreementType type)
	{
		this.type = type;
		agree = true;
	}

	/**
	 * A DOB agreement whose dateValue is null counts as done here, because the age check is
	 * skipped.
	 */
	boolean notDone()
	{
		return ((type == AgreementType.DOB && dateValue != null && calculateAge() < AGE_RESTRICTION)
				|| !agree
		);
	}

	private long calculateAge()
	{
		long now = new Date().getTime();
		return now - dateValue.getTime();
	}

}

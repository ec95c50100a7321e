/*
 * Parcelable user profile: whether the user is a native speaker, their native language, and
 * nullable reading, speaking and listening scores. Setup hands out copies of it made with
 * cloneProfile.
 */
package com.ralvalor.newsinslow.cm.profile;

import org.parceler.Parcel;

@Parcel
public class Profile implements Cloneable
{
	private static final String TAG = Profile.class.getCanonicalName();
	public boolean nativeSpeaker;
	public Integer readingScore;
	public String nativeLanguage;
	public Integer speakingScore;
	public Integer listeningScore;

	/**
	 * The copy is shallow, but Integer and String are immutable, so changing the copy's fields
	 * never touches the original.
	 */
	Profile cloneProfile()
	{
		try
		{
			return (Profile) super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			return null;
		}
	}

	/**
	 * The scores are cleared for a native speaker, and any zero score becomes null. When
	 * nativeSpeaker is false, each score must be non-null, because comparing it with 0 unboxes it.
	 */
	void normalise()
	{
		if (nativeSpeaker || listeningScore == 0)
			listeningScore = null;

		if (nativeSpeaker || readingScore == 0)
			readingScore = null;

		if (nativeSpeaker || speakingScore == 0)
			speakingScore = null;
	}
}

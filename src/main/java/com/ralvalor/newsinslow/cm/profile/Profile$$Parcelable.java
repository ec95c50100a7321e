/*
 * Parceler wrapper that writes a Profile into an Android Parcel and reads it back. The write and
 * read methods must keep the same field order: an identity int, nativeSpeaker as 0 or 1,
 * readingScore, nativeLanguage, speakingScore and listeningScore. Each nullable score is preceded
 * by a marker, -1 for null or 1 followed by the value. IdentityCollection lets a profile that has
 * already been written become just its key. On reading, a reserved slot marks an object still
 * under construction.
 */
package com.ralvalor.newsinslow.cm.profile;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Profile$$Parcelable implements Parcelable, ParcelWrapper<Profile>
{
	public static final Parcelable.Creator<Profile$$Parcelable> CREATOR = new Parcelable.Creator<Profile$$Parcelable>()
	{
		@Override public Profile$$Parcelable createFromParcel(Parcel parcel)
		{
			return new Profile$$Parcelable(Profile$$Parcelable.read(parcel, new IdentityCollection()));
		}

		@Override public Profile$$Parcelable[] newArray(int size)
		{
			return new Profile$$Parcelable[size];
		}
	};
	private Profile profile;

	public Profile$$Parcelable(Profile wrapped)
	{
		profile = wrapped;
	}

	@Override public void writeToParcel(Parcel parcel, int i)
	{
		write(profile, parcel, i, new IdentityCollection());
	}

	public static void write(Profile source, Parcel parcel, int flags, IdentityCollection identityMap)
	{
		// A key other than -1 means this instance was already written to this parcel, so only its
		// key is written and no fields follow.
		int key = identityMap.getKey(source);
		if (key != -1)
		{
			parcel.writeInt(key);
		}
		else
		{
			parcel.writeInt(identityMap.put(source));
			{
				parcel.writeInt(source.nativeSpeaker ? 1 : 0);
			}
			if (source.readingScore == null)
			{
				parcel.writeInt(-1);
			}
			else
			{
				parcel.writeInt(1);
				parcel.writeInt(source.readingScore);
			}
			parcel.writeString(source.nativeLanguage);
			if (source.speakingScore == null)
			{
				parcel.writeInt(-1);
			}
			else
			{
				parcel.writeInt(1);
				parcel.writeInt(source.speakingScore);
			}
			if (source.listeningScore == null)
			{
				parcel.writeInt(-1);
			}
			else
			{
				parcel.writeInt(1);
				parcel.writeInt(source.listeningScore);
			}
		}
	}

	@Override public int describeContents()
	{
		return 0;
	}

	@Override public Profile getParcel()
	{
		return profile;
	}

	/**
	 * The first int is either a fresh identity or a back-reference. A back-reference to a slot
	 * that is reserved but not yet filled means a cycle, so the method throws.
	 */
	public static Profile read(Parcel parcel, IdentityCollection identityMap)
	{
		int identity = parcel.readInt();
		if (identityMap.containsKey(identity))
		{
			if (identityMap.isReserved(identity))
			{
				throw new ParcelerRuntimeException(
						"An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most " +
								"likely due to using @ParcelConstructor or @ParcelFactory.");
			}
			return (Profile) identityMap.get(identity);
		}
		int reservation = identityMap.reserve();
		Profile obj;
		obj = new Profile();
		identityMap.put(reservation, obj);
		obj.nativeSpeaker = parcel.readInt() == 1;
		// The ternary only evaluates the second readInt when the marker is not negative. A marker
		// of -1 gives null and consumes one int; a marker of 1 followed by 5 gives 5 and consumes
		// two ints.
		obj.readingScore = parcel.readInt() < 0 ? null : parcel.readInt();
		obj.nativeLanguage = parcel.readString();
		obj.speakingScore = parcel.readInt() < 0 ? null : parcel.readInt();
		obj.listeningScore = parcel.readInt() < 0 ? null : parcel.readInt();
		// This registers the object under the parcel's identity as well, so later back-references
		// in the same parcel resolve to it.
		identityMap.put(identity, obj);
		return obj;
	}
}

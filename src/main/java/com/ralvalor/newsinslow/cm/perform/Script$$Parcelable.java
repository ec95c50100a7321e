/*
 * Writes a Script into an Android Parcel and reads it back, and wraps one Script instance for
 * transport. Every write starts with an identity key taken from an IdentityCollection. A Script
 * already seen in the same collection is written as its key alone. Otherwise the key is followed
 * by transcript, advanced as 0 or 1, title and story, and read must consume them in exactly that
 * order.
 */
package com.ralvalor.newsinslow.cm.perform;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Script$$Parcelable
    implements Parcelable, ParcelWrapper<Script>
{

  private Script script$$0;

  /**
   * Each top-level unparcel starts with a fresh IdentityCollection, so identity keys are shared
   * only within one parcel.
   */
  public static final Parcelable.Creator<Script$$Parcelable> CREATOR = new Creator<Script$$Parcelable>() {
    public Script$$Parcelable createFromParcel(android.os.Parcel parcel) {
      return new Script$$Parcelable(read(parcel, new IdentityCollection()));
    }

    public Script$$Parcelable[] newArray(int size) {
      return new Script$$Parcelable[size];
    }
  }
  ;

  public Script$$Parcelable(Script script) {
    script$$0 = script;
  }

  public void writeToParcel(android.os.Parcel parcel, int flags) {
    write(script$$0, parcel, flags, new IdentityCollection());
  }

  public static void write(Script script, android.os.Parcel parcel, int flags, IdentityCollection identityMap) {
    // getKey returns -1 for an instance not yet written, which selects the full write below.
    int identity = identityMap.getKey(script);
    if (identity != -1) {
      parcel.writeInt(identity);
    } else {
      parcel.writeInt(identityMap.put(script));
      parcel.writeString(script.transcript);
      parcel.writeInt(script.advanced ? 1 : 0);
      parcel.writeString(script.title);
      parcel.writeString(script.story);
    }
  }

  public Script getParcel() {
    return script$$0;
  }

  public int describeContents() {
    return 0;
  }

  public static Script read(android.os.Parcel parcel, IdentityCollection identityMap) {
    int identity = parcel.readInt();
    // A key seen before resolves to the Script already built for it, so repeated references come
    // back as one object.
    if (identityMap.containsKey(identity)) {
      if (identityMap.isReserved(identity)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (Script) identityMap.get(identity);
    } else {
      // The key is reserved before the fields are read, so a reference back to this instance while
      // it is being built is caught by the isReserved check above.
      int reservedKey = identityMap.reserve();
      Script script = new Script();
      identityMap.put(reservedKey, script);
      script.transcript = parcel.readString();
      // Any stored value other than 1 reads as false; write only produces 0 or 1.
      script.advanced = parcel.readInt() == 1;
      script.title = parcel.readString();
      script.story = parcel.readString();
      // The Script is registered under the key read from the parcel, which is the key later
      // references to it will carry.
      identityMap.put(identity, script);
      return script;
    }
  }

}

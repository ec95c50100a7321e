/*
 * Flattens an Offer into an Android Parcel and rebuilds it for the Parceler library. The CREATOR
 * and writeToParcel each start a fresh IdentityCollection and pass it to the static write and
 * read. Those two must handle the fields in the same order: nested dialog, id, state, source,
 * user, then participants. The collection lets an object reached twice be sent once and read back
 * as one shared instance. Only those six fields travel, so a rebuilt Offer has its transient
 * fields at their defaults and thisDevice comes back false.
 */
package com.ralvalor.newsinslow.cm;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Offer$$Parcelable implements Parcelable, ParcelWrapper<Offer> {

  private Offer offer$$0;

  public static final Creator<Offer$$Parcelable> CREATOR = new Creator<Offer$$Parcelable>() {
    @Override
    public Offer$$Parcelable createFromParcel(Parcel parcel) {
      return new Offer$$Parcelable(read(parcel, new IdentityCollection()));
    }

    @Override
    public Offer$$Parcelable[] newArray(int size) {
      return new Offer$$Parcelable[size];
    }
  };

  public Offer$$Parcelable(Offer offer$$0) {
    this.offer$$0 = offer$$0;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    write(offer$$0, parcel, flags, new IdentityCollection());
  }

  /**
   * Writes the identity key first. An object already in the collection is written as its key
   * alone; a new one gets a fresh key from put, followed by its fields.
   */
  public static void write(Offer offer$$1, Parcel parcel$$1, int flags, IdentityCollection identityMap$$1) {
    int mappedKey$$2 = identityMap$$1.getKey(offer$$1);
    if (mappedKey$$2 != -1) {
      parcel$$1.writeInt(mappedKey$$2);
    } else {
      parcel$$1.writeInt(identityMap$$1.put(offer$$1));
      {
        com.ralvalor.newsinslow.cm.Dialog$$Parcelable.write(offer$$1.dialog, parcel$$1, flags, identityMap$$1);
      }
      parcel$$1.writeString(offer$$1.id);
      parcel$$1.writeString(offer$$1.state);
      parcel$$1.writeString(offer$$1.source);
      parcel$$1.writeString(offer$$1.user);
      if (offer$$1.participants == null) {
        // A length of -1 marks a null array, so read can tell it apart from an empty array of
        // length 0.
        parcel$$1.writeInt(-1);
      } else {
        parcel$$1.writeInt(offer$$1.participants.length);
        for ( String s : offer$$1.participants ) {
          parcel$$1.writeString(s);
        }
      }
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public Offer getParcel() {
    return offer$$0;
  }

  public static Offer read(Parcel parcel$$3, IdentityCollection identityMap$$2) {
    int mappedKey$$3 = parcel$$3.readInt();
    // A reserved key belongs to an object that is still being read, so meeting it again means the
    // object refers back to itself.
    if (identityMap$$2.containsKey(mappedKey$$3)) {
      if (identityMap$$2.isReserved(mappedKey$$3)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      } else {
        return (Offer) identityMap$$2.get(mappedKey$$3);
      }
    } else {
      int mappedKey$$4 = identityMap$$2.reserve();
      Offer offer$$2 = new Offer();
      // The new Offer is registered before the nested dialog is read. Once its fields are filled,
      // it is stored again under the key read from the parcel, so later references with that key
      // get this same instance.
      identityMap$$2.put(mappedKey$$4, offer$$2);
      com.ralvalor.newsinslow.cm.Dialog dialog$$0;
      dialog$$0 = com.ralvalor.newsinslow.cm.Dialog$$Parcelable.read(parcel$$3, identityMap$$2);
      offer$$2.dialog = dialog$$0;
      offer$$2.id = parcel$$3.readString();
      offer$$2.state = parcel$$3.readString();
      offer$$2.source = parcel$$3.readString();
      offer$$2.user = parcel$$3.readString();
      int length = parcel$$3.readInt();
      String[] participants;
      if (length < 0) {
          participants = null;
      } else {
          participants = new String[length];
          for (int i=0;i<length;i++) {
              participants[ i ] = parcel$$3.readString();
          }
      }
      offer$$2.participants = participants;
      identityMap$$2.put(mappedKey$$3, offer$$2);
      return offer$$2;
    }
  }
}

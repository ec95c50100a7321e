/*
 * Lets a Dialog travel through a Parcel by writing and reading its four fields under Parceler's
 * identity scheme. write gives each object an integer identity the first time it is seen and
 * writes only that integer on later sightings, so shared references stay shared after reading.
 * read reverses this. The field order number, role, partnerRole, section must match between write
 * and read.
 */
package com.ralvalor.newsinslow.cm;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Dialog$$Parcelable implements Parcelable, ParcelWrapper<com.ralvalor.newsinslow.cm.Dialog>
{
  private com.ralvalor.newsinslow.cm.Dialog dialog$$0;

  public Dialog$$Parcelable(Dialog dialog$$2)
  {
    dialog$$0 = dialog$$2;
  }

  public void writeToParcel(Parcel parcel$$0, int flags)
  {
    write(dialog$$0, parcel$$0, flags, new IdentityCollection());
  }

  public static void write(com.ralvalor.newsinslow.cm.Dialog dialog$$2, Parcel parcel$$1, int flags$$0, IdentityCollection identityMap$$0)
  {
    // getKey returns -1 for an object not yet written; any other value means only the reference id
    // goes into the parcel.
    int identity$$0 = identityMap$$0.getKey(dialog$$2);
    if (identity$$0 != -1)
    {
      parcel$$1.writeInt(identity$$0);
    } else
    {
      parcel$$1.writeInt(identityMap$$0.put(dialog$$2));
      parcel$$1.writeInt(dialog$$2.number);
      parcel$$1.writeString(dialog$$2.role);
      parcel$$1.writeString(dialog$$2.partnerRole);
      parcel$$1.writeString(dialog$$2.section);
    }
  }

  @Override
  public int describeContents()
  {
    // No file descriptors are written, so there are no content flags.
    return 0;
  }

  public com.ralvalor.newsinslow.cm.Dialog getParcel()
  {
    return dialog$$0;
  }

  public static final android.os.Parcelable.Creator<Dialog$$Parcelable> CREATOR = new Creator<Dialog$$Parcelable>()
  {
    public Dialog$$Parcelable createFromParcel(Parcel parcel$$2)
    {
      return new Dialog$$Parcelable(read(parcel$$2, new IdentityCollection()));
    }

    public Dialog$$Parcelable[] newArray(int size)
    {
      return new Dialog$$Parcelable[size];
    }
  }
;

  public static com.ralvalor.newsinslow.cm.Dialog read(Parcel parcel$$4, IdentityCollection identityMap$$1)
  {
    int identity$$2 = parcel$$4.readInt();
    // A known identity returns the instance already read; a reserved one means that instance is
    // still being built, which is treated as a loop.
    if (identityMap$$1.containsKey(identity$$2)) {
      if (identityMap$$1.isReserved(identity$$2)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (com.ralvalor.newsinslow.cm.Dialog)identityMap$$1.get(identity$$2);
    }
    // A reserved key holds the new instance while its fields are read; the instance is then stored
    // again under the identity read from the parcel.
    int key$$1 = identityMap$$1.reserve();
    Dialog dialog$$1 = new Dialog();
    identityMap$$1.put(key$$1, dialog$$1);
    dialog$$1.number = parcel$$4.readInt();
    dialog$$1.role = parcel$$4.readString();
    dialog$$1.partnerRole = parcel$$4.readString();
    dialog$$1.section = parcel$$4.readString();
    identityMap$$1.put(identity$$2, dialog$$1);
    return dialog$$1;
  }
}

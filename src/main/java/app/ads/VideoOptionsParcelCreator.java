/*
 * Rebuilds a VideoOptionsParcel from a SafeParcel-encoded Parcel, matching the field ids written
 * by VideoOptionsParcel.writeToParcel.
 */
package app.ads;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class VideoOptionsParcelCreator implements Parcelable.Creator {

  public VideoOptionsParcelCreator() {}

  @Override
  public final Object[] newArray(int size) {
    return new VideoOptionsParcel[size];
  }

  @Override
  public final Object createFromParcel(Parcel parcel) {
    int end = SafeParcelReader.validateObjectHeader(parcel);
    // Flags missing from the parcel stay false. For example, a parcel holding only field 3 set to
    // true yields (false, true, false).
    boolean startMuted = false;
    boolean customControlsRequested = false;
    boolean clickToExpandRequested = false;
    // validateObjectHeader returned the object's end position, so the loop reads one field header
    // at a time until it reaches that end.
    while (parcel.dataPosition() < end) {
      int header = SafeParcelReader.readHeader(parcel);
      switch (SafeParcelReader.getFieldId(header)) {
        case 2:
          startMuted = SafeParcelReader.readBoolean(parcel, header);
          break;
        case 3:
          customControlsRequested = SafeParcelReader.readBoolean(parcel, header);
          break;
        case 4:
          clickToExpandRequested = SafeParcelReader.readBoolean(parcel, header);
          break;
        default:
          // Unknown ids are skipped rather than rejected, so parcels with extra fields still
          // decode.
          SafeParcelReader.skipUnknownField(parcel, header);
          break;
      }
    }
    // Throws if reading stopped anywhere other than the recorded end.
    SafeParcelReader.ensureAtEnd(parcel, end);
    return new VideoOptionsParcel(startMuted, customControlsRequested, clickToExpandRequested);
  }
}

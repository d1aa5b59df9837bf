package app.ads;

import android.os.Parcel;
import android.os.Parcelable;

import parcel.ParcelReader;

public final class VideoOptionsParcelCreator implements Parcelable.Creator {

  public VideoOptionsParcelCreator() {}

  @Override
  public final Object[] newArray(int size) {
    return new VideoOptionsParcel[size];
  }

  @Override
  public final Object createFromParcel(Parcel parcel) {
    // Fields are read one by one until the position reaches end.
    int end = ParcelReader.validateObjectHeader(parcel);
    // Any field missing from the parcel stays false.
    boolean startMuted = false;
    boolean customControlsRequested = false;
    boolean clickToExpandRequested = false;
    while (parcel.dataPosition() < end) {
      int header = ParcelReader.readHeader(parcel);
      // If a field id repeats, each read overwrites the last, so the final value wins.
      switch (ParcelReader.getFieldId(header)) {
        case 2:
          startMuted = ParcelReader.readBoolean(parcel, header);
          break;
        case 3:
          customControlsRequested = ParcelReader.readBoolean(parcel, header);
          break;
        case 4:
          clickToExpandRequested = ParcelReader.readBoolean(parcel, header);
          break;
        // Unknown ids are skipped, so a parcel with extra fields still loads.
        default:
          ParcelReader.skipUnknownField(parcel, header);
          break;
      }
    }
    ParcelReader.ensureAtEnd(parcel, end);
    VideoOptionsParcel result = new VideoOptionsParcel(startMuted, customControlsRequested, clickToExpandRequested);
    return result;
  }
}

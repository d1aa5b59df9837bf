/*
 * Carries three video option flags across a Parcel in the SafeParcel format. writeToParcel writes
 * the flags under field ids 2, 3 and 4 inside an object header. VideoOptionsParcelCreator reads
 * the same ids back. The ids, not the write order, link the two sides, so changing an id on one
 * side alone breaks decoding.
 */
package app.ads;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import adsdk.VideoOptions;

public final class VideoOptionsParcel extends AbstractSafeParcelable {

  public static final Parcelable.Creator<VideoOptionsParcel> CREATOR =
      new VideoOptionsParcelCreator();

  public final boolean startMuted;

  public final boolean customControlsRequested;

  public final boolean clickToExpandRequested;

  public VideoOptionsParcel(boolean startMuted, boolean customControlsRequested, boolean clickToExpandRequested) {
    this.startMuted = startMuted;
    this.customControlsRequested = customControlsRequested;
    this.clickToExpandRequested = clickToExpandRequested;
  }

  /**
   * Reads the three flags from a VideoOptions once, so later changes to that object are not
   * reflected here.
   */
  public VideoOptionsParcel(VideoOptions options) {
    this(options.getStartMuted(), options.getCustomControlsRequested(), options.getClickToExpandRequested());
  }

  @Override
  public final void writeToParcel(Parcel dest, int flags) {
    // finishObjectHeader needs the returned start position to record the object's length once all
    // fields are written.
    int header = SafeParcelWriter.beginObjectHeader(dest);
    SafeParcelWriter.writeBoolean(dest, 2, this.startMuted);
    SafeParcelWriter.writeBoolean(dest, 3, this.customControlsRequested);
    SafeParcelWriter.writeBoolean(dest, 4, this.clickToExpandRequested);
    SafeParcelWriter.finishObjectHeader(dest, header);
  }
}

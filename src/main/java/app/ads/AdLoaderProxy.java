/*
 * Client-side binder proxy that turns each AdLoaderService call into a Parcel holding the name
 * string and then any payload. Each method sends its parcel with its own code: 1, 2 or 3.
 */
package app.ads;

import android.os.Parcel;

public final class AdLoaderProxy extends com.google.android.gms.internal.ads.gd implements AdLoaderService {

  public AdLoaderProxy(android.os.IBinder binder, String descriptor) {
    super(binder, descriptor);
  }

  @Override
  public final void reportEvent(String name, AdEventPayload payload) {
    // The receiving side must read fields in this write order: name first, then payload.
    Parcel data = a();
    data.writeString(name);
    com.google.android.gms.internal.ads.id.zze(data, payload);
    c(data, 1);
  }

  @Override
  public final void reportError(String name) {
    Parcel data = a();
    data.writeString(name);
    c(data, 2);
  }

  @Override
  public final void reportFailure(String name, AdErrorPayload error) {
    Parcel data = a();
    data.writeString(name);
    com.google.android.gms.internal.ads.id.zzc(data, error);
    c(data, 3);
  }
}

/*
 * Turns an IBinder into an AdManagerCreatorStub, and returns null for a null binder.
 */
package app.ads;

import converter.BinderConverter;

public final class AdManagerCreatorConverter implements BinderConverter {

  public static final AdManagerCreatorConverter INSTANCE = new AdManagerCreatorConverter();

  @Override
  public final Object convert(Object value) {
    android.os.IBinder binder = (android.os.IBinder) value;
    if (binder == null) {
      return null;
    }
    android.os.IInterface local = binder.queryLocalInterface("com.google.android.gms.ads.internal.client.IAdManagerCreator");
    // An in-process binder already exposes the stub, so it is reused instead of being wrapped in a
    // new one.
    if (local instanceof AdManagerCreatorStub) {
      return (AdManagerCreatorStub) local;
    } else {
      return new AdManagerCreatorStub(binder);
    }
  }
}

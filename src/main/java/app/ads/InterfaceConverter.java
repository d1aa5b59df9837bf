/*
 * Casts the value to IBinder and hands it to iq.zzb. A value that is not an IBinder fails the
 * cast.
 */
package app.ads;

import converter.BinderConverter;

public final class InterfaceConverter implements BinderConverter {

  public static final InterfaceConverter INSTANCE = new InterfaceConverter();

  @Override
  public final Object convert(Object value) {
    return com.google.android.gms.internal.ads.iq.zzb((android.os.IBinder) value);
  }
}

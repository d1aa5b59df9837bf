/*
 * Casts the value to IBinder and hands it to im.zzb. A value that is not an IBinder fails the
 * cast.
 */
package app.ads;

import converter.BinderConverter;

public final class InterfaceConverterB implements BinderConverter {

  public static final InterfaceConverterB INSTANCE = new InterfaceConverterB();

  @Override
  public final Object convert(Object value) {
    return com.google.android.gms.internal.ads.im.zzb((android.os.IBinder) value);
  }
}

/*
 * Rebuilds a StringPair from a SafeParcel-encoded Parcel, reading string field 1 as the first
 * value and field 2 as the second.
 */
package app.ads;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class StringPairCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String firstValue = null;
        String secondValue = null;
        // Fields may arrive in any order; unknown ids are skipped, and a field missing from the
        // parcel leaves its value null.
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    firstValue = SafeParcelReader.createString(parcel, header);
                    continue;
                case 2:
                    secondValue = SafeParcelReader.createString(parcel, header);
                    continue;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
            }
        }
        // Confirms the read stopped exactly at the object's declared end before the result is
        // built.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new StringPair(firstValue, secondValue);
    }

    @Override
    public final Object[] newArray(int size) {
        return new StringPair[size];
    }
}

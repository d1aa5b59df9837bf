package app.ads;

import android.os.Parcel;
import android.os.Parcelable;
import parcel.ParcelReader;

public final class StringPairCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Returns the end position of this object's data, which bounds the loop and the final end
        // check.
        int validateObjectHeader = ParcelReader.validateObjectHeader(parcel);
        String firstValue = null;
        String secondValue = null;
        while (parcel.dataPosition() < validateObjectHeader) {
            int readHeader = ParcelReader.readHeader(parcel);
            switch (ParcelReader.getFieldId(readHeader)) {
                case 1:
                    firstValue = ParcelReader.createString(parcel, readHeader);
                    continue;
                case 2:
                    secondValue = ParcelReader.createString(parcel, readHeader);
                    continue;
                // Unknown field ids are skipped so extra fields don't break parsing; a repeated id
                // keeps its last value.
                default:
                    ParcelReader.skipUnknownField(parcel, readHeader);
            }
        }
        ParcelReader.ensureAtEnd(parcel, validateObjectHeader);
        // Either value stays null when its field is absent.
        return new StringPair(firstValue, secondValue);
    }

    @Override
    public final Object[] newArray(int i) {
        return new StringPair[i];
    }
}

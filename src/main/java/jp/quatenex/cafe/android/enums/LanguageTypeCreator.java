/*
 * A Parcelable.Creator that rebuilds CafeLanguageType values from a Parcel through its fromParcel
 * and allocates arrays of that type.
 */
package jp.quatenex.cafe.android.enums;

import android.os.Parcel;
import android.os.Parcelable;

/* package */
final class LanguageTypeCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel source) {

        return CafeLanguageType.fromParcel(source);
    }

    @Override
    public final Object[] newArray(int size) {

        // Creates a typed CafeLanguageType array of the requested size.
        return new CafeLanguageType[size];
    }
}

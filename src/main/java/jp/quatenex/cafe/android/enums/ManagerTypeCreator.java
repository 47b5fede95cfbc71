/*
 * Parcelable creator for ManagerType. Rebuilding from a Parcel is left to ManagerType.fromParcel,
 * and newArray allocates a typed ManagerType array.
 */
package jp.quatenex.cafe.android.enums;

import android.os.Parcel;
import android.os.Parcelable;

final class ManagerTypeCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel source) {
        return ManagerType.fromParcel(source);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ManagerType[size];
    }
}

/*
 * Rebuilds MyInfoModel objects from a Parcel through its Parcel constructor; newArray returns a
 * MyInfoModel array of the requested size, all null.
 */
package jp.quatenex.cafe.android.api.model.user;

import android.os.Parcel;
import android.os.Parcelable;

final class MyInfoModelCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel source) {
        return new MyInfoModel(source);
    }

    @Override
    public final Object[] newArray(int size) {
        return new MyInfoModel[size];
    }
}

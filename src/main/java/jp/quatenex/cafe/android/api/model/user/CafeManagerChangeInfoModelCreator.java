/*
 * Rebuilds CafeManagerChangeInfoModel objects from a Parcel through the model's Parcel
 * constructor; newArray returns a CafeManagerChangeInfoModel array of the requested size, all
 * null.
 */
package jp.quatenex.cafe.android.api.model.user;

import android.os.Parcel;
import android.os.Parcelable;

final class CafeManagerChangeInfoModelCreator implements
        Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel source) {
        return new CafeManagerChangeInfoModel(source);
    }

    @Override
    public Object[] newArray(int size) {
        return new CafeManagerChangeInfoModel[size];
    }
}

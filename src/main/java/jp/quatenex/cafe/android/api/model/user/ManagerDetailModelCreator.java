/*
 * Rebuilds ManagerDetailModel objects from a Parcel through its Parcel constructor; newArray
 * returns a ManagerDetailModel array of the requested size, all null.
 */
package jp.quatenex.cafe.android.api.model.user;

import android.os.Parcel;
import android.os.Parcelable;

final class ManagerDetailModelCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel source) {
        return new ManagerDetailModel(source);
    }

    @Override
    public Object[] newArray(int size) {
        return new ManagerDetailModel[size];
    }

}

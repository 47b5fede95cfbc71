/*
 * Android Parcelable creator that rebuilds LikeListModel from a Parcel and allocates null-filled
 * LikeListModel arrays.
 */
package jp.quatenex.cafe.android.api.model.post;

import android.os.Parcel;

final class LikeListModelCreator implements android.os.Parcelable.Creator {
    LikeListModelCreator() {
    }

    public Object createFromParcel(Parcel parcel) {
        return new LikeListModel(parcel);
    }

    public Object[] newArray(int i) {
        return new LikeListModel[i];
    }
}

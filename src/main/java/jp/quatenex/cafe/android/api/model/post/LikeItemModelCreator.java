/*
 * Android Parcelable creator that rebuilds LikeItemModel from a Parcel and allocates null-filled
 * LikeItemModel arrays.
 */
package jp.quatenex.cafe.android.api.model.post;

import android.os.Parcel;

final class LikeItemModelCreator implements android.os.Parcelable.Creator {
    LikeItemModelCreator() {
    }

    public Object createFromParcel(Parcel parcel) {
        return new LikeItemModel(parcel);
    }

    public Object[] newArray(int i) {
        return new LikeItemModel[i];
    }
}

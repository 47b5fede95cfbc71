/*
 * Android Parcelable creator that rebuilds PostItemModel from a Parcel and allocates null-filled
 * PostItemModel arrays.
 */
package jp.quatenex.cafe.android.api.model.post;

import android.os.Parcel;

final class PostItemModelCreator implements android.os.Parcelable.Creator {
    PostItemModelCreator() {
    }

    public Object createFromParcel(Parcel parcel) {
        return new PostItemModel(parcel);
    }

    public Object[] newArray(int i) {
        return new PostItemModel[i];
    }
}

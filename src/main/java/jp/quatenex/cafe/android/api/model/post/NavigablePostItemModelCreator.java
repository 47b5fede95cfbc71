/*
 * Android Parcelable creator that rebuilds NavigablePostItemModel from a Parcel and allocates
 * null-filled NavigablePostItemModel arrays.
 */
package jp.quatenex.cafe.android.api.model.post;

import android.os.Parcel;

final class NavigablePostItemModelCreator implements android.os.Parcelable.Creator {
    NavigablePostItemModelCreator() {
    }

    public Object createFromParcel(Parcel parcel) {
        return new NavigablePostItemModel(parcel);
    }

    public Object[] newArray(int i) {
        return new NavigablePostItemModel[i];
    }
}

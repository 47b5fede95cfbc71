/*
 * Android Parcelable creator that rebuilds SearchPostItemModel from a Parcel and allocates
 * null-filled SearchPostItemModel arrays.
 */
package jp.quatenex.cafe.android.api.model.post;

import android.os.Parcel;

final class SearchPostItemModelCreator implements android.os.Parcelable.Creator {
    SearchPostItemModelCreator() {
    }

    public Object createFromParcel(Parcel parcel) {
        return new SearchPostItemModel(parcel);
    }

    public Object[] newArray(int i) {
        return new SearchPostItemModel[i];
    }
}

/*
 * Android Parcelable creator that rebuilds SearchPostListModel from a Parcel and allocates
 * null-filled SearchPostListModel arrays.
 */
package jp.quatenex.cafe.android.api.model.post;

import android.os.Parcel;

final class SearchPostListModelCreator implements android.os.Parcelable.Creator {
    SearchPostListModelCreator() {
    }

    public Object createFromParcel(Parcel parcel) {
        return new SearchPostListModel(parcel);
    }

    public Object[] newArray(int i) {
        return new SearchPostListModel[i];
    }
}

/*
 * Android Parcelable creator that rebuilds LinkModel from a Parcel and allocates null-filled
 * LinkModel arrays.
 */
package jp.quatenex.cafe.android.api.model.post;

import android.os.Parcel;

final class LinkModelCreator implements android.os.Parcelable.Creator {
    LinkModelCreator() {
    }

    public Object createFromParcel(Parcel parcel) {
        return new LinkModel(parcel);
    }

    public Object[] newArray(int i) {
        return new LinkModel[i];
    }
}

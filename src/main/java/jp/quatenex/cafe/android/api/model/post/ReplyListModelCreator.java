/*
 * Android Parcelable creator that rebuilds ReplyListModel from a Parcel and allocates null-filled
 * ReplyListModel arrays.
 */
package jp.quatenex.cafe.android.api.model.post;

import android.os.Parcel;

final class ReplyListModelCreator implements android.os.Parcelable.Creator {
    ReplyListModelCreator() {
    }

    public Object createFromParcel(Parcel parcel) {
        return new ReplyListModel(parcel);
    }

    public Object[] newArray(int i) {
        return new ReplyListModel[i];
    }
}

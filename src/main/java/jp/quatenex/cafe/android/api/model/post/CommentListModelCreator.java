/*
 * Android Parcelable creator that rebuilds CommentListModel from a Parcel and allocates
 * null-filled CommentListModel arrays.
 */
package jp.quatenex.cafe.android.api.model.post;

import android.os.Parcel;

final class CommentListModelCreator implements android.os.Parcelable.Creator {
    CommentListModelCreator() {
    }

    public Object createFromParcel(Parcel parcel) {
        return new CommentListModel(parcel);
    }

    public Object[] newArray(int i) {
        return new CommentListModel[i];
    }
}

/*
 * Android Parcelable creator that rebuilds CommentItemModel from a Parcel and allocates
 * null-filled CommentItemModel arrays.
 */
package jp.quatenex.cafe.android.api.model.post;

import android.os.Parcel;

final class CommentItemModelCreator implements android.os.Parcelable.Creator {
    CommentItemModelCreator() {
    }

    public Object createFromParcel(Parcel parcel) {
        return new CommentItemModel(parcel);
    }

    public Object[] newArray(int i) {
        return new CommentItemModel[i];
    }
}

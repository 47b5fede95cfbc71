/*
 * Android Parcelable creator for DuplicatedUserModel: createFromParcel delegates to its Parcel
 * constructor, newArray returns a null-filled array.
 */
package jp.quatenex.cafe.android.api.model.post;

import android.os.Parcel;

final class DuplicatedUserModelCreator implements android.os.Parcelable.Creator {
    DuplicatedUserModelCreator() {
    }

    public Object createFromParcel(Parcel parcel) {
        return new DuplicatedUserModel(parcel);
    }

    public Object[] newArray(int i) {
        return new DuplicatedUserModel[i];
    }
}

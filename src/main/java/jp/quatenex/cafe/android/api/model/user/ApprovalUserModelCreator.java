/*
 * Rebuilds ApprovalUserModel objects from a Parcel through the model's Parcel constructor;
 * newArray returns an ApprovalUserModel array of the requested size, all null.
 */
package jp.quatenex.cafe.android.api.model.user;

import android.os.Parcel;
import android.os.Parcelable;

final class ApprovalUserModelCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel source) {
        return new ApprovalUserModel(source);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ApprovalUserModel[size];
    }
}

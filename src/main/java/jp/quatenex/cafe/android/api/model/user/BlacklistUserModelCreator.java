/*
 * Rebuilds BlacklistUserModel objects from a Parcel through the model's Parcel constructor;
 * newArray returns a BlacklistUserModel array of the requested size, all null.
 */
package jp.quatenex.cafe.android.api.model.user;

import android.os.Parcel;
import android.os.Parcelable;

final class BlacklistUserModelCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel source) {
        return new BlacklistUserModel(source);
    }

    @Override
    public final Object[] newArray(int size) {
        return new BlacklistUserModel[size];
    }
}

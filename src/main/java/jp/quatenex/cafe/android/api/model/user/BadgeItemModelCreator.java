/*
 * Rebuilds BadgeItemModel objects from a Parcel through its Parcel constructor; newArray returns a
 * BadgeItemModel array of the requested size, all null.
 */
package jp.quatenex.cafe.android.api.model.user;

import android.os.Parcel;
import android.os.Parcelable;

final class BadgeItemModelCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel source) {
        return new BadgeItemModel(source);
    }

    @Override
    public final Object[] newArray(int size) {
        return new BadgeItemModel[size];
    }
}

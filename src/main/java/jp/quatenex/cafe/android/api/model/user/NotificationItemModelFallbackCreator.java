/*
 * A second Parcelable creator for NotificationItemModel that reads through the same Parcel
 * constructor and returns typed NotificationItemModel arrays of the requested size.
 */
package jp.quatenex.cafe.android.api.model.user;

import android.os.Parcel;
import android.os.Parcelable;

final class NotificationItemModelFallbackCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel source) {
        return new NotificationItemModel(source);
    }

    @Override
    public final Object[] newArray(int size) {
        return new NotificationItemModel[size];
    }
}

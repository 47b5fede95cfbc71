/*
 * Parcelable creator for Cursor's Page: it rebuilds instances through the Parcel constructor and
 * allocates typed Page arrays when Android unparcels this type.
 */
package jp.quatenex.cafe.android.activity.post.spot;

import android.os.Parcel;
import android.os.Parcelable;

import jp.quatenex.cafe.android.activity.post.spot.LocalDBResponseModel.ResponseData.Cursor.Page;

final class LocalDBResponseModelResponseDataCursorPageCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new Page(parcel);
    }

    @Override
    public final Object[] newArray(int size) {
        return new Page[size];
    }
}

/*
 * Parcelable creator for Cursor: it rebuilds instances through the Parcel constructor and
 * allocates typed Cursor arrays when Android unparcels this type.
 */
package jp.quatenex.cafe.android.activity.post.spot;

import android.os.Parcel;
import android.os.Parcelable;

import jp.quatenex.cafe.android.activity.post.spot.LocalDBResponseModel.ResponseData.Cursor;

final class LocalDBResponseModelResponseDataCursorCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new Cursor(parcel);
    }

    @Override
    public final Object[] newArray(int size) {
        return new Cursor[size];
    }
}

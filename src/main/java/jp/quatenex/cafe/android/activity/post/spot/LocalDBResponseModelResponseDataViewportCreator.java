/*
 * Parcelable creator for Viewport: it rebuilds instances through the Parcel constructor and
 * allocates typed Viewport arrays when Android unparcels this type.
 */
package jp.quatenex.cafe.android.activity.post.spot;

import android.os.Parcel;
import android.os.Parcelable;

import jp.quatenex.cafe.android.activity.post.spot.LocalDBResponseModel.ResponseData.Viewport;

final class LocalDBResponseModelResponseDataViewportCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new Viewport(parcel);
    }

    @Override
    public final Object[] newArray(int size) {
        return new Viewport[size];
    }
}

/*
 * Parcelable creator for ResponseData: it rebuilds instances through the Parcel constructor and
 * allocates typed ResponseData arrays when Android unparcels this type.
 */
package jp.quatenex.cafe.android.activity.post.spot;

import android.os.Parcel;
import android.os.Parcelable;

import jp.quatenex.cafe.android.activity.post.spot.LocalDBResponseModel.ResponseData;

final class LocalDBResponseModelResponseDataCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new ResponseData(parcel);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ResponseData[size];
    }
}

/*
 * Parcelable creator for Result: it rebuilds instances through the Parcel constructor and
 * allocates typed Result arrays when Android unparcels this type.
 */
package jp.quatenex.cafe.android.activity.post.spot;

import android.os.Parcel;
import android.os.Parcelable;

import jp.quatenex.cafe.android.activity.post.spot.LocalDBResponseModel.ResponseData.Result;

final class LocalDBResponseModelResponseDataResultCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new Result(parcel);
    }

    @Override
    public final Object[] newArray(int size) {
        return new Result[size];
    }
}

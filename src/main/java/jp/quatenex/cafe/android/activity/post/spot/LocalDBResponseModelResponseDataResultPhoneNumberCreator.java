/*
 * Parcelable creator for a Result's PhoneNumber: it rebuilds instances through the Parcel
 * constructor and allocates typed PhoneNumber arrays when Android unparcels this type.
 */
package jp.quatenex.cafe.android.activity.post.spot;

import android.os.Parcel;
import android.os.Parcelable;

import jp.quatenex.cafe.android.activity.post.spot.LocalDBResponseModel.ResponseData.Result.PhoneNumber;

final class LocalDBResponseModelResponseDataResultPhoneNumberCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new PhoneNumber(parcel);
    }

    @Override
    public final Object[] newArray(int size) {
        return new PhoneNumber[size];
    }
}

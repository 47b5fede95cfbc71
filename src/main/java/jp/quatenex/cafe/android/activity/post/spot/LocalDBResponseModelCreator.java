/*
 * Parcelable creator for LocalDBResponseModel: it rebuilds a model through its Parcel constructor
 * and allocates typed arrays when Android unparcels one.
 */
package jp.quatenex.cafe.android.activity.post.spot;

import android.os.Parcel;
import android.os.Parcelable;

final class LocalDBResponseModelCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new LocalDBResponseModel(parcel);
    }

    @Override
    public final Object[] newArray(int size) {
        return new LocalDBResponseModel[size];
    }
}

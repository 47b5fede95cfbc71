/*
 * Android Parcelable creator that rebuilds LocationModel from a Parcel and allocates null-filled
 * LocationModel arrays.
 */
package jp.quatenex.cafe.android.api.model.post;

import android.os.Parcel;

final class LocationModelCreator implements android.os.Parcelable.Creator {
    LocationModelCreator() {
    }

    public Object createFromParcel(Parcel parcel) {
        return new LocationModel(parcel);
    }

    public Object[] newArray(int i) {
        return new LocationModel[i];
    }
}

/*
 * Parcelable creator that rebuilds GeoPointCoordination objects through their Parcel constructor
 * and allocates typed GeoPointCoordination arrays, as Android's unparceling of this type requires.
 */
package jp.quatenex.cafe.android.activity.post.spot;

import android.os.Parcel;
import android.os.Parcelable;

import jp.quatenex.cafe.android.activity.post.spot.LocalDBResponseModel.ResponseData.Viewport.GeoPointCoordination;

final class GeoPointCoordinationCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new GeoPointCoordination(parcel);
    }

    @Override
    public final Object[] newArray(int size) {
        return new GeoPointCoordination[size];
    }
}

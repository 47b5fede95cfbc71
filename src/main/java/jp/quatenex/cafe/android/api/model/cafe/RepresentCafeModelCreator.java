/*
 * Parcelable.Creator that rebuilds a RepresentCafeModel through its Parcel constructor and
 * allocates RepresentCafeModel arrays of the requested size.
 */
package jp.quatenex.cafe.android.api.model.cafe;

import android.os.Parcel;
import android.os.Parcelable;

final class RepresentCafeModelCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel parcel) {
		return new RepresentCafeModel(parcel);
	}

	@Override
	public final Object[] newArray(int size) {
		return new RepresentCafeModel[size];
	}
}

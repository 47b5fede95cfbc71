/*
 * Parcelable.Creator that rebuilds a RepresentCafeListModel through its Parcel constructor and
 * allocates RepresentCafeListModel arrays of the requested size.
 */
package jp.quatenex.cafe.android.api.model.cafe;

import android.os.Parcel;
import android.os.Parcelable;

final class RepresentCafeListModelCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel parcel) {
		return new RepresentCafeListModel(parcel);
	}

	@Override
	public final Object[] newArray(int size) {
		return new RepresentCafeListModel[size];
	}
}

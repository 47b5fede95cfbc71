/*
 * Parcelable.Creator that rebuilds a CafeListModel through its Parcel constructor and allocates
 * CafeListModel arrays of the requested size.
 */
package jp.quatenex.cafe.android.api.model.cafe;

import android.os.Parcel;
import android.os.Parcelable;

final class CafeListModelCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel parcel) {
		return new CafeListModel(parcel);
	}

	@Override
	public final Object[] newArray(int size) {
		return new CafeListModel[size];
	}
}

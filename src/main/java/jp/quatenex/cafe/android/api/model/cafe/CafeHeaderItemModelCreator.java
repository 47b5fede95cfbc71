/*
 * Parcelable.Creator that rebuilds a CafeHeaderItemModel through its Parcel constructor and
 * allocates CafeHeaderItemModel arrays of the requested size.
 */
package jp.quatenex.cafe.android.api.model.cafe;

import android.os.Parcel;
import android.os.Parcelable;

final class CafeHeaderItemModelCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel parcel) {
		return new CafeHeaderItemModel(parcel);
	}

	@Override
	public final Object[] newArray(int size) {
		return new CafeHeaderItemModel[size];
	}
}

/*
 * Parcelable.Creator that rebuilds a CafeItemModel through its Parcel constructor and allocates
 * CafeItemModel arrays of the requested size.
 */
package jp.quatenex.cafe.android.api.model.cafe;

import android.os.Parcel;
import android.os.Parcelable;

final class CafeItemModelCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel parcel) {
		return new CafeItemModel(parcel);
	}

	@Override
	public final Object[] newArray(int size) {
		return new CafeItemModel[size];
	}
}

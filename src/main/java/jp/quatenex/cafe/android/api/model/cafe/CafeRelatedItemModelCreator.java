/*
 * Parcelable.Creator that rebuilds a CafeRelatedItemModel through its Parcel constructor and
 * allocates CafeRelatedItemModel arrays of the requested size.
 */
package jp.quatenex.cafe.android.api.model.cafe;

import android.os.Parcel;
import android.os.Parcelable;

final class CafeRelatedItemModelCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel parcel) {
		return new CafeRelatedItemModel(parcel);
	}

	@Override
	public final Object[] newArray(int size) {
		return new CafeRelatedItemModel[size];
	}
}

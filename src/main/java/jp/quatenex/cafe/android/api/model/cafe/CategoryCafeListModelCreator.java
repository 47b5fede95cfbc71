/*
 * Parcelable.Creator that rebuilds a CategoryCafeListModel through its Parcel constructor and
 * allocates CategoryCafeListModel arrays of the requested size.
 */
package jp.quatenex.cafe.android.api.model.cafe;

import android.os.Parcel;
import android.os.Parcelable;

final class CategoryCafeListModelCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel parcel) {
		return new CategoryCafeListModel(parcel);
	}

	@Override
	public final Object[] newArray(int size) {
		return new CategoryCafeListModel[size];
	}
}

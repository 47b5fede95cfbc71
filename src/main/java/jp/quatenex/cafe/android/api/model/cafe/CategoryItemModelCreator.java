/*
 * Parcelable.Creator that rebuilds a CategoryItemModel through its Parcel constructor and
 * allocates CategoryItemModel arrays of the requested size.
 */
package jp.quatenex.cafe.android.api.model.cafe;

import android.os.Parcel;
import android.os.Parcelable;

final class CategoryItemModelCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel parcel) {
		return new CategoryItemModel(parcel);
	}

	@Override
	public final Object[] newArray(int size) {
		return new CategoryItemModel[size];
	}
}

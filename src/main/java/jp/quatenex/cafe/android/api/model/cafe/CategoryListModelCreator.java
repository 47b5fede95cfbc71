/*
 * Parcelable.Creator that rebuilds a CategoryListModel through its Parcel constructor and
 * allocates CategoryListModel arrays of the requested size.
 */
package jp.quatenex.cafe.android.api.model.cafe;

import android.os.Parcel;
import android.os.Parcelable;

final class CategoryListModelCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel parcel) {
		return new CategoryListModel(parcel);
	}

	@Override
	public final Object[] newArray(int size) {
		return new CategoryListModel[size];
	}
}

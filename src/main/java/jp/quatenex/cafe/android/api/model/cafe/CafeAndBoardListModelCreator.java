/*
 * Parcelable.Creator that rebuilds a CafeAndBoardListModel through its Parcel constructor and
 * allocates CafeAndBoardListModel arrays of the requested size.
 */
package jp.quatenex.cafe.android.api.model.cafe;

import android.os.Parcel;
import android.os.Parcelable;

final class CafeAndBoardListModelCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel parcel) {
		return new CafeAndBoardListModel(parcel);
	}

	@Override
	public final Object[] newArray(int size) {
		return new CafeAndBoardListModel[size];
	}
}

/*
 * Parcelable.Creator that rebuilds an ActivityCafeListModel through its Parcel constructor and
 * allocates ActivityCafeListModel arrays of the requested size.
 */
package jp.quatenex.cafe.android.api.model.cafe;

import android.os.Parcel;
import android.os.Parcelable;

final class ActivityCafeListModelCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel parcel) {
		return new ActivityCafeListModel(parcel);
	}

	@Override
	public final Object[] newArray(int size) {
		return new ActivityCafeListModel[size];
	}
}

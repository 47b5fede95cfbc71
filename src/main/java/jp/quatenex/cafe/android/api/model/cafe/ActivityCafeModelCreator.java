/*
 * Parcelable.Creator that rebuilds an ActivityCafeModel through its Parcel constructor and
 * allocates ActivityCafeModel arrays of the requested size.
 */
package jp.quatenex.cafe.android.api.model.cafe;

import android.os.Parcel;
import android.os.Parcelable;

final class ActivityCafeModelCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel parcel) {
		return new ActivityCafeModel(parcel);
	}

	@Override
	public final Object[] newArray(int size) {
		return new ActivityCafeModel[size];
	}
}

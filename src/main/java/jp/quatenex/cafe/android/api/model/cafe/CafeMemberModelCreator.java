/*
 * Parcelable.Creator that rebuilds a CafeMemberModel through its Parcel constructor and allocates
 * CafeMemberModel arrays of the requested size.
 */
package jp.quatenex.cafe.android.api.model.cafe;

import android.os.Parcel;
import android.os.Parcelable;

final class CafeMemberModelCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel parcel) {
		return new CafeMemberModel(parcel);
	}

	@Override
	public final Object[] newArray(int size) {
		return new CafeMemberModel[size];
	}
}

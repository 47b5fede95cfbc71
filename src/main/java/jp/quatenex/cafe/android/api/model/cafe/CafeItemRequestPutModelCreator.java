package jp.quatenex.cafe.android.api.model.cafe;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator that rebuilds a CafeItemRequestPutModel through its Parcel constructor.
 */
final class CafeItemRequestPutModelCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel parcel) {
		return new CafeItemRequestPutModel(parcel);
	}

	@Override
	public final Object[] newArray(int size) {
		return new CafeItemRequestPutModel[size];
	}
}

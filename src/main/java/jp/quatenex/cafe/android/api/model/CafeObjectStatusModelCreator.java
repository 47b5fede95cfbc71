/*
 * Parcelable factory for CafeObjectStatusModel, rebuilding instances via its Parcel constructor
 * and allocating typed arrays for unmarshalling.
 */
package jp.quatenex.cafe.android.api.model;

import android.os.Parcel;
import android.os.Parcelable;

final class CafeObjectStatusModelCreator implements Parcelable.Creator {

	@Override
	public final Object createFromParcel(Parcel in) {
		return new CafeObjectStatusModel(in);
	}

	@Override
	public final Object[] newArray(int size) {
		return new CafeObjectStatusModel[size];
	}

}

/*
 * Parcelable.Creator, installed as SlidemenuModel.CREATOR, that rebuilds entries through the
 * Parcel constructor and allocates SlidemenuModel arrays.
 */
package jp.quatenex.cafe.android.api.model.cafe;

import android.os.Parcel;
import android.os.Parcelable;

final class SlidemenuModelCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel parcel) {
		return new SlidemenuModel(parcel);
	}

	@Override
	public final Object[] newArray(int size) {
		return new SlidemenuModel[size];
	}
}

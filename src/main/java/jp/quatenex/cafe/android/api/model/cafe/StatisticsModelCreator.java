/*
 * Parcelable.Creator, installed as StatisticsModel.CREATOR, that rebuilds models through the
 * Parcel constructor and allocates StatisticsModel arrays.
 */
package jp.quatenex.cafe.android.api.model.cafe;

import android.os.Parcel;
import android.os.Parcelable;

final class StatisticsModelCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel parcel) {
		return new StatisticsModel(parcel);
	}

	@Override
	public final Object[] newArray(int size) {
		return new StatisticsModel[size];
	}
}

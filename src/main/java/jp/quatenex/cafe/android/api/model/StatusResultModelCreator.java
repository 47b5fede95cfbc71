/*
 * Parcelable factory for StatusResultModel, used as its CREATOR: rebuilds instances via the Parcel
 * constructor and allocates typed arrays.
 */
package jp.quatenex.cafe.android.api.model;

import android.os.Parcel;
import android.os.Parcelable;

final class StatusResultModelCreator implements Parcelable.Creator {

	@Override
	public final Object createFromParcel(final Parcel in) {
		return new StatusResultModel(in);
	}

	@Override
	public final Object[] newArray(final int size) {
		return new StatusResultModel[size];
	}

}

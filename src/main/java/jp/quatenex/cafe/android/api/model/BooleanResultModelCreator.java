/*
 * Parcelable factory for BooleanResultModel: rebuilds an instance through its Parcel constructor
 * and allocates correctly typed arrays during unmarshalling.
 */
package jp.quatenex.cafe.android.api.model;

import android.os.Parcel;
import android.os.Parcelable;

final class BooleanResultModelCreator implements Parcelable.Creator {

	@Override
	public final Object createFromParcel(final Parcel in) {
		return new BooleanResultModel(in);
	}

	@Override
	public final Object[] newArray(final int size) {
		return new BooleanResultModel[size];
	}

}

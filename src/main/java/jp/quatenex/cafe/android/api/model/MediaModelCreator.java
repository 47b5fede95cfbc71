/*
 * Parcelable factory for MediaModel: rebuilds instances through its Parcel constructor and
 * allocates typed arrays for unmarshalling.
 */
package jp.quatenex.cafe.android.api.model;

import android.os.Parcel;
import android.os.Parcelable;

final class MediaModelCreator implements Parcelable.Creator {

	@Override
	public final Object createFromParcel(final Parcel in) {
		return new MediaModel(in);
	}

	@Override
	public final Object[] newArray(final int size) {
		return new MediaModel[size];
	}

}

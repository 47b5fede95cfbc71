/*
 * Rebuilds NewSearchListModel instances from a Parcel through its Parcel constructor and makes
 * typed arrays of them.
 */
package jp.quatenex.cafe.android.api.model.search;

import android.os.Parcel;
import android.os.Parcelable;

final class NewSearchListModelCreator implements Parcelable.Creator {

	@Override
	public final Object createFromParcel(Parcel parcel) {
		return new NewSearchListModel(parcel);
	}

	@Override
	public final Object[] newArray(int size) {
		return new NewSearchListModel[size];
	}

}

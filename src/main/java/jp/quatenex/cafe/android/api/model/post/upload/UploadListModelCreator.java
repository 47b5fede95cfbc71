/*
 * Rebuilds UploadListModel instances from a Parcel through its Parcel constructor and makes typed
 * arrays of them.
 */
package jp.quatenex.cafe.android.api.model.post.upload;

import android.os.Parcel;
import android.os.Parcelable;

final class UploadListModelCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel p) {
		return new UploadListModel(p);
	}

	@Override
	public final Object[] newArray(int size) {
		return new UploadListModel[size];
	}
}

/*
 * Rebuilds UploadItemModel instances from a Parcel and makes typed arrays of them; UploadListModel
 * reads its items through it.
 */
package jp.quatenex.cafe.android.api.model.post.upload;

import android.os.Parcel;
import android.os.Parcelable;

final class UploadItemModelCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel p) {
		return new UploadItemModel(p);
	}

	@Override
	public final Object[] newArray(int size) {
		return new UploadItemModel[size];
	}
}

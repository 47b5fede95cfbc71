/*
 * Builds BBSNoticeData objects from a Parcel through its Parcel constructor, and builds typed
 * arrays of the requested size.
 */
package jp.quatenex.common.android.bbsnotice.data;

import android.os.Parcel;
import android.os.Parcelable;

final class BBSNoticeDataCreator implements Parcelable.Creator<BBSNoticeData> {
	@Override
	public BBSNoticeData createFromParcel(Parcel in) {
		return new BBSNoticeData(in);
	}

	@Override
	public BBSNoticeData[] newArray(int size) {
		return new BBSNoticeData[size];
	}
}

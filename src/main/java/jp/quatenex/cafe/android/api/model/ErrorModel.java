/*
 * Holds an API error code and subcode, both defaulting to zero; it counts as empty when both are
 * zero and parcels them as two ints.
 */
package jp.quatenex.cafe.android.api.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ErrorModel extends AbstractBaseModel implements Parcelable {

	private int code = 0;
	private int subcode = 0;
	
	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(code);
		out.writeInt(subcode);
	}

	@Override
	public final boolean isEmpty2() {
		return code == 0 && subcode == 0;
	}
}

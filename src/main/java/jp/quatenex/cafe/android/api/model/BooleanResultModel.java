/*
 * Carries a single Boolean API result, where null means no result, so the no-argument constructor
 * gives an empty model; the value crosses a Parcel as one byte through ByteBoolean and is rebuilt
 * by CREATOR.
 */
package jp.quatenex.cafe.android.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import jp.quatenex.cafe.android.enums.ByteBoolean;

public class BooleanResultModel extends AbstractBaseModel implements Parcelable {

	private Boolean result;
	
	public BooleanResultModel() {
	}
	
	public BooleanResultModel(Parcel in) {
		result = ByteBoolean.toBoolean(in.readByte());
	}
	
	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeByte(ByteBoolean.toByte(result.booleanValue()));
	}
	public static final Parcelable.Creator<BooleanResultModel> CREATOR = new BooleanResultModelCreator();

	@Override
	public final boolean isEmpty2() {
		return result == null;
	}
}

package jp.quatenex.cafe.android.api.model;

import android.os.Parcel;

/**
 * Model for a response without content; always empty.
 */
public class EmptyResponseModel extends AbstractBaseModel {
	@Override
	public void writeToParcel(Parcel out, int flags) { }

	@Override
	public final boolean isEmpty2() {
		// Always empty, whatever the response was; writeToParcel writes nothing to match.
		return true;
	}
}

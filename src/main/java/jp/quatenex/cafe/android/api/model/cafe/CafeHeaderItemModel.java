package jp.quatenex.cafe.android.api.model.cafe;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A cafe item that also carries a nested cafe list.
 */
public class CafeHeaderItemModel extends CafeItemModel implements Parcelable {

	private CafeListModel cafeList;

	public CafeHeaderItemModel() {
		super();

		// cafeList 초기화
		this.cafeList = new CafeListModel();
	}

	/**
	 * Reads the cafe fields, then the cafeList value, exactly what writeToParcel writes.
	 */
	public CafeHeaderItemModel(final Parcel in) {
		super(in);
		// cafeList 붙임
		this.cafeList = (CafeListModel) in.readValue(CafeListModel.class.getClassLoader());
	}

	/**
	 * Writes the cafe fields, then cafeList, which the Parcel constructor then reads back with readValue.
	 */
	public void writeToParcel(final Parcel dest, final int flags) {
		super.writeToParcel(dest, flags);
		// cafeList 붙임
		dest.writeValue(this.cafeList);
	}

	public final void setCafeList(final CafeListModel cafeList) {
		this.cafeList = cafeList;
	}

	public final CafeListModel getCafeList() {
		return this.cafeList;
	}

	public static final Creator<CafeHeaderItemModel> CREATOR = new CafeHeaderItemModelCreator();

}

/*
 * Mutable holder for an app's latest version data: app id, version name, version code and market
 * link. It serves as the VersionInfoResult returned to callers and can cross process or component
 * boundaries as a Parcel. Strings default to empty and the version code defaults to
 * Integer.MIN_VALUE, the value that marks "not set" both here and in the preference cache.
 */
package jp.quatenex.common.android.versioninfo.data;

import android.os.Parcel;
import android.os.Parcelable;

import jp.quatenex.common.android.versioninfo.VersionInfoResult;

/**
 * data of current version
 */
public class VersionInfoImpl implements Parcelable, VersionInfoResult {

	/**
	 * the app id
	 */
	private String appId = "";

	/**
	 * the latest version name
	 */
	private String versionName = "";

	/**
	 * the latest version code
	 */
	private int versionCode = Integer.MIN_VALUE;

	/**
	 * market link for application
	 */
	private String marketLink = "";

	/**
	 * copies all values from the given info
	 */
	public final void copyFrom(VersionInfoImpl source) {
		// Copies the field references one by one. The strings are immutable, so the two objects
		// share no changeable state afterwards.
		appId = source.appId;
		versionName = source.versionName;
		versionCode = source.versionCode;
		marketLink = source.marketLink;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order (string, string, int, string) is the contract that createFromParcel
		// reads back. Reordering or adding a field on only one side shifts every value after it.
		dest.writeString(appId);
		dest.writeString(versionName);
		dest.writeInt(versionCode);
		dest.writeString(marketLink);
	}

	public static final Parcelable.Creator<VersionInfoImpl> CREATOR = new Parcelable.Creator<VersionInfoImpl>() {
		@Override
		public VersionInfoImpl createFromParcel(Parcel in) {
			// Starts from a default instance, then overwrites every field in the same order
			// writeToParcel used.
			VersionInfoImpl info = new VersionInfoImpl();
			info.appId = in.readString();
			info.versionName = in.readString();
			info.versionCode = in.readInt();
			info.marketLink = in.readString();
			return info;
		}

		@Override
		public VersionInfoImpl[] newArray(int size) {
			return new VersionInfoImpl[size];
		}
	};

	/**
	 * @param appId
	 */
	public final void setAppId(String appId) {
		this.appId = appId;
	}

	/**
	 * @param versionName
	 */
	public final void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	/**
	 * @param versionCode
	 */
	public final void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	/**
	 * @param marketLink
	 */
	public final void setMarketLink(String marketLink) {
		this.marketLink = marketLink;
	}

	/**
	 * @return the appId
	 */
	public final String getAppId() {
		return appId;
	}

	/**
	 * @return the version(string representation)
	 */
	@Override
	public final String getVersionText() {
		// The version name string serves as the version text; the numeric code is reported
		// separately by getVersionCode.
		return versionName;
	}

	/**
	 * @return the versionCode
	 */
	public final int getVersionCode() {
		return versionCode;
	}

	/**
	 * @return the marketLink
	 */
	public final String getMarketLink() {
		return marketLink;
	}

	@Override
	public String toString() {
		return "App ID : " + appId + "\nVersion Name : " + versionName
				+ "\nVersion Code : " + versionCode 
				+ "\nMarket Link : " + marketLink;
	}
}

/*
 * Parcels a cafe manager right as its constant name, so writeToParcel and fromParcel carry any
 * constant across a Parcel unchanged.
 */
package jp.quatenex.cafe.android.enums;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Manager rights in a cafe, read from the server by name.
 */
public enum ManagerType implements Parcelable {
    ADMINISTRATOR, CONTENT, MEMBER, UNDEFINED;

    public static final Parcelable.Creator CREATOR = new ManagerTypeCreator();

    static ManagerType fromParcel(Parcel source) {
        // A name with no constant throws instead of falling back to UNDEFINED, and so does a null
        // name.
        return valueOf(source.readString());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name());
    }
}

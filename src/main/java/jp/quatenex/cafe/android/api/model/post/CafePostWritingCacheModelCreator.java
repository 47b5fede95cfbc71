/*
 * Android Parcelable creator that rebuilds a CafePostWritingCacheModel from a Parcel through that
 * class's Parcel constructor.
 */
package jp.quatenex.cafe.android.api.model.post;

import android.os.Parcel;

final class CafePostWritingCacheModelCreator implements android.os.Parcelable.Creator {
    CafePostWritingCacheModelCreator() {
    }

    public Object createFromParcel(Parcel parcel) {
        return new CafePostWritingCacheModel(parcel);
    }

    /**
     * Returns a typed array of length i whose slots all start null.
     */
    public Object[] newArray(int i) {
        return new CafePostWritingCacheModel[i];
    }
}

/*
 * Android Parcelable creator that rebuilds SummonResultModel from a Parcel and allocates
 * null-filled SummonResultModel arrays.
 */
package jp.quatenex.cafe.android.api.model.post;

import android.os.Parcel;

final class SummonResultModelCreator implements android.os.Parcelable.Creator {
    SummonResultModelCreator() {
    }

    public Object createFromParcel(Parcel parcel) {
        return new SummonResultModel(parcel);
    }

    public Object[] newArray(int i) {
        return new SummonResultModel[i];
    }
}

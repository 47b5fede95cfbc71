/*
 * Parcelable creator that rebuilds an AuthorizationModel through its Parcel constructor and
 * allocates typed AuthorizationModel arrays for the framework.
 */
package jp.quatenex.cafe.android.api.model.board;

import android.os.Parcel;
import android.os.Parcelable;

final class AuthorizationModelCreator implements Parcelable.Creator {
    public final Object createFromParcel(final Parcel in) {
        return new AuthorizationModel(in);
    }

    public final Object[] newArray(final int size) {
        return new AuthorizationModel[size];
    }
}

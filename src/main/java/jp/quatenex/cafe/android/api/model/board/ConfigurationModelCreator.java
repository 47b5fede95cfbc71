/*
 * Parcelable creator that rebuilds ConfigurationModel instances through their Parcel constructor
 * and allocates typed ConfigurationModel arrays.
 */
package jp.quatenex.cafe.android.api.model.board;

import android.os.Parcel;
import android.os.Parcelable;

final class ConfigurationModelCreator implements Parcelable.Creator {
    public final Object createFromParcel(final Parcel in) {
        return new ConfigurationModel(in);
    }

    public final Object[] newArray(final int size) {
        return new ConfigurationModel[size];
    }
}

/*
 * Parcelable creator that rebuilds BoardsModel instances from a Parcel and allocates typed
 * BoardsModel arrays for the framework.
 */
package jp.quatenex.cafe.android.api.model.board;

import android.os.Parcel;
import android.os.Parcelable;

final class BoardsModelCreator implements Parcelable.Creator {
    public final Object createFromParcel(final Parcel in) {
        return new BoardsModel(in);
    }

    public final Object[] newArray(final int size) {
        return new BoardsModel[size];
    }
}

/*
 * Rebuilds StatisticsModel objects from a Parcel through its Parcel constructor; newArray returns
 * a StatisticsModel array of the requested size, all null.
 */
package jp.quatenex.cafe.android.api.model.user;

import android.os.Parcel;
import android.os.Parcelable;

final class StatisticsModelCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel source) {
        return new StatisticsModel(source);
    }

    @Override
    public final Object[] newArray(int size) {
        return new StatisticsModel[size];
    }
}

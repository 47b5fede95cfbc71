/*
 * Parcelable creator that rebuilds a CategoryListWithCafesModel through its Parcel constructor and
 * allocates typed arrays of that model.
 */
package jp.quatenex.cafe.android.api.model.cafe;

import android.os.Parcel;
import android.os.Parcelable;

final class CategoryListWithCafesCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel source) {
        return new CategoryListWithCafesModel(source);
    }

    @Override
    public final Object[] newArray(int size) {
        return new CategoryListWithCafesModel[size];
    }
}
